package com.tencent.bugly.beta;

/**
 * Stand-in for Bugly's Beta (upgrade and hot-patch service, not served): installs no patch.
 */
public class Beta {

    public static void installTinker(Object applicationLike) {
    }
}
