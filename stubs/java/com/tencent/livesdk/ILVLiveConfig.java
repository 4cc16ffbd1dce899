package com.tencent.livesdk;

/**
 * Stand-in for ILVLive's ILVLiveConfig (live room SDK, not served): default settings.
 */
public class ILVLiveConfig {
}
