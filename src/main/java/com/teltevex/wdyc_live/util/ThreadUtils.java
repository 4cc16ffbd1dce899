/*
 * Tells whether the calling thread runs the main looper; a thread without a looper gets false.
 */
package com.teltevex.wdyc_live.util;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
