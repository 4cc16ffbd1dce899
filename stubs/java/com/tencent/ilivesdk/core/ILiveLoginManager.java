package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Stand-in for ILive's ILiveLoginManager (video room and chat login, not served): login and
 * logout succeed; the logged-in id is who TIM messages are sent as.
 */
public class ILiveLoginManager {

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private String mMyUserId = "";

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String id, String sig, ILiveCallBack callBack) {
        mMyUserId = id;
        succeed(callBack);
    }

    public void iLiveLogout(ILiveCallBack callBack) {
        mMyUserId = "";
        succeed(callBack);
    }

    public String getMyUserId() {
        return mMyUserId;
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
