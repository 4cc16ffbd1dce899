package com.tencent.ilivesdk.core;

/**
 * Stand-in for ILive's ILiveRoomManager (video room SDK, not served): the room's chat group binding
 * and lifecycle, with nothing to drive.
 */
public class ILiveRoomManager {

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public void bindIMGroupId(String groupId) {
    }

    public void unBindIMGroupId() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
    }
}
