package com.tencent.bugly;

import android.content.Context;

/**
 * Stand-in for Bugly's entry class (crash and upgrade service, not served; the served crashreport
 * AAR has only com.tencent.bugly.crashreport): reports to no service.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
    }
}
