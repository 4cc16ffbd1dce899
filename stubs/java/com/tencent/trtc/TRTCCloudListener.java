package com.tencent.trtc;

import android.os.Bundle;

/**
 * Stand-in for TRTC's TRTCCloudListener (Tencent real-time video SDK, not served): the events the
 * app listens to, each doing nothing unless overridden.
 */
public abstract class TRTCCloudListener {

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onEnterRoom(long result) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
