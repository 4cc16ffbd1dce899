package com.privivo.cloudclass.utils;

import android.content.Context;

import java.io.File;

/**
 * Keeps the answers of the read-only endpoints on disk, by URL and request body, and gives them
 * back while the device is offline.
 */
public class NetDataCache {

    /** Endpoints whose answers are the same for every user and change nothing. */
    private static final String[] CACHED_PATHS = {"index/index", "course/category", "course/getlist",
            "course/detail", "search/hotword", "institute/homepage", "personal/homepage"};

    private static Context sContext;
    private static File sDir;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sDir = new File(sContext.getCacheDir(), "net_data");
    }

    /**
     * True when url's answers are kept and the network is down, so the cache should answer.
     */
    public static boolean isCached(String url) {
        return isCacheable(url) && CommonUtils.getNetworkType(sContext) == 0;
    }

    public static String loadCache(String url, String body) {
        return isCacheable(url) ? CacheUtils.readFile(fileFor(url, body)) : null;
    }

    public static void saveCache(String url, String body, String response) {
        if (isCacheable(url) && response != null) {
            CacheUtils.writeFile(fileFor(url, body), response);
        }
    }

    private static boolean isCacheable(String url) {
        if (url == null || sDir == null) return false;
        for (String path : CACHED_PATHS) {
            if (url.contains("/api/v2.0/" + path)) return true;
        }
        return false;
    }

    private static File fileFor(String url, String body) {
        // The host is left out: the same endpoint is called on several hosts.
        String key = url.substring(url.indexOf("/api/")) + "\n" + body;
        return new File(sDir, CacheUtils.md5(key));
    }
}
