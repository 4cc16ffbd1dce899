package com.tencent.livesdk;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.view.AVRootView;

/**
 * Stand-in for ILVLive's ILVLiveManager (live room SDK, not served): joining and leaving the room
 * and changing role succeed on the main thread; after a join the room's audio-ready listener is
 * told. No video reaches the AVRootView.
 */
public class ILVLiveManager {

    private static final ILVLiveManager INSTANCE = new ILVLiveManager();

    public static ILVLiveManager getInstance() {
        return INSTANCE;
    }

    public void init(ILVLiveConfig config) {
    }

    public void setAvVideoView(AVRootView view) {
    }

    public void joinRoom(int roomId, final ILVLiveRoomOption option, ILiveCallBack callBack) {
        succeed(callBack);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (option.mAudioInitCompletedListener != null) {
                    option.mAudioInitCompletedListener.onAudioInitCompleted();
                }
            }
        });
    }

    public void quitRoom(ILiveCallBack callBack) {
        succeed(callBack);
    }

    public void upToVideoMember(String role, boolean openCamera, boolean openMic, ILiveCallBack callBack) {
        succeed(callBack);
    }

    private static void succeed(final ILiveCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(0);
                }
            }
        });
    }
}
