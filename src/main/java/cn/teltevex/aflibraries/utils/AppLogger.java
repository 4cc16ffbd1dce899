package cn.teltevex.aflibraries.utils;

import android.util.Log;

/**
 * The library's logger: one instance, writing to logcat under one tag.
 */
public class AppLogger {

    private static final String TAG = "aflibraries";
    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
