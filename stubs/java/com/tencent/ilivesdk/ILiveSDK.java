package com.tencent.ilivesdk;

import android.content.Context;

/**
 * Stand-in for ILive's ILiveSDK (video room SDK, not served): no service to set up.
 */
public class ILiveSDK {

    private static final ILiveSDK INSTANCE = new ILiveSDK();

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId, int accountType) {
    }
}
