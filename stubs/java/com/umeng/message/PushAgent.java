package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng's PushAgent (push service, not served): registers with no service.
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
