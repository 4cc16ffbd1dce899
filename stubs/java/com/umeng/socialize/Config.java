package com.umeng.socialize;

/**
 * Stand-in for Umeng share's Config (sign-in and share service, not served).
 */
public class Config {

    public static boolean DEBUG = false;
}
