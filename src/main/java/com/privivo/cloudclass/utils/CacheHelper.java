package com.privivo.cloudclass.utils;

import android.content.Context;

import java.io.File;

/**
 * Small text values kept as files in the app's cache folder, so clearing the cache drops them.
 */
public class CacheHelper {

    private static CacheHelper sInstance;
    private final File mDir;

    private CacheHelper(Context context) {
        mDir = new File(context.getApplicationContext().getCacheDir(), "data_cache");
    }

    public static synchronized CacheHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheHelper(context);
        }
        return sInstance;
    }

    public void put(String key, String value) {
        CacheUtils.writeFile(new File(mDir, CacheUtils.md5(key)), value == null ? "" : value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getString(String key) {
        String value = CacheUtils.readFile(new File(mDir, CacheUtils.md5(key)));
        return value == null ? "" : value;
    }
}
