package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

/**
 * Stand-in for ILVLive's ILVLiveRoomOption (live room SDK, not served): the room settings, of which
 * only the audio-ready listener has an effect here (told once the room is joined).
 */
public class ILVLiveRoomOption extends ILiveRoomOption {

    ILiveRoomOption.onAudioInitCompletedListener mAudioInitCompletedListener;

    /**
     * The host id is not stored, so nothing here records which user hosts the room, unlike the
     * real option.
     */
    public ILVLiveRoomOption(String hostId) {
    }

    public ILVLiveRoomOption autoCamera(boolean auto) {
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean auto) {
        return this;
    }

    public ILVLiveRoomOption audioInitCompletedListener(ILiveRoomOption.onAudioInitCompletedListener listener) {
        mAudioInitCompletedListener = listener;
        return this;
    }

    public ILVLiveRoomOption setRequestViewLisenter(ILiveRoomOption.onRequestViewListener listener) {
        return this;
    }

    public ILVLiveRoomOption roomDisconnectListener(ILiveRoomOption.onRoomDisconnectListener listener) {
        return this;
    }

    public ILVLiveRoomOption audioCategory(int category) {
        return this;
    }

    public ILVLiveRoomOption imsupport(boolean support) {
        return this;
    }

    public ILVLiveRoomOption videoMode(int mode) {
        return this;
    }

    public ILVLiveRoomOption controlRole(String role) {
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        return this;
    }
}
