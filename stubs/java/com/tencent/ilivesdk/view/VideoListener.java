package com.tencent.ilivesdk.view;

/**
 * Stand-in for ILive's VideoListener (video room SDK, not served): video events of one view.
 */
public interface VideoListener {

    void onFirstFrameRecved(int width, int height, int angle, String identifier);

    void onHasVideo(String identifier, int srcType);

    void onNoVideo(String identifier, int srcType);
}
