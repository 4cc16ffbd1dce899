package com.tencent.ilivesdk.core;

import com.tencent.av.sdk.AVView;

/**
 * Stand-in for ILive's ILiveRoomOption (video room SDK, not served): the room listener types.
 */
public class ILiveRoomOption {

    public interface onAudioInitCompletedListener {
        void onAudioInitCompleted();
    }

    public interface onRequestViewListener {
        void onComplete(String[] identifiers, AVView[] views, int count, int result, String errMsg);
    }

    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }
}
