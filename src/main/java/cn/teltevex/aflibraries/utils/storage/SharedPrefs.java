/*
 * Wraps Android SharedPreferences in static getters and setters, each offered in a form taking a
 * preferences file name and a shorter form that uses defaultPrefsName. Every call goes through
 * getPrefs, which opens the named file in private mode on the application context. Getters check
 * contains first and return a fixed fallback (null, -1 or false) or the caller's default for a
 * missing key. Setters write one key and commit synchronously, while clear applies asynchronously.
 */
package cn.teltevex.aflibraries.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltevex.aflibraries.components.AFApplication;

import java.io.Serializable;
import java.util.Set;

/**
 * SharedPrefs为对于Preferences操作的封装。分别支持默认配置文件及传入配置文件名进行配置文件定制。
 * 支持以下类型存取：int、long、float、boolean、String、Set<String>，可序列化对象以字符串形式保存。
 */
public class SharedPrefs {
    //默认的preferences文件名
    public static String defaultPrefsName = "teltevex";

    /* GET/PUT SharedPreferences */
    private static SharedPreferences getPrefs(String prefsName) {
        // AFApplication.applicationContext must be set before the first call, otherwise this
        // throws NullPointerException; MODE_PRIVATE keeps the file accessible only to this app.
        return AFApplication.applicationContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /* GET String */
    public static String getString(String prefsName, String key) {
        getPrefs(prefsName).edit();
        // The contains check makes a missing key yield null; a key that holds a non-String value
        // makes getString throw ClassCastException.
        if (!getPrefs(prefsName).contains(key)) return null;
        return getPrefs(prefsName).getString(key, null);
    }

    public static String getString(String prefsName, String key, String defaultValue) {
        getPrefs(prefsName).edit();
        // Here a missing key gives the caller's default, e.g. getString("p", "k", "x") returns "x"
        // when k was never written to p.
        if (!getPrefs(prefsName).contains(key)) return defaultValue;
        return getPrefs(prefsName).getString(key, defaultValue);
    }

    public static String getString(String key) {
        return getString(defaultPrefsName, key);
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return getString(defaultPrefsName, key, defaultValue);
    }

    /* PUT Serializable */
    public static void putSerializable(String prefsName, String key, Serializable value) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        // Only the string form is stored: "" + value calls toString(), or gives "null" for a null
        // value, and nothing here turns it back into an object, so it is read with getString.
        ed.putString(key, "" + value);
        // commit() writes to disk on the calling thread before returning; its boolean success
        // result is dropped.
        ed.commit();
    }

    public static void putSerializable(String key, Serializable value) {
        putSerializable(defaultPrefsName, key, value);
    }


    /* GET int */
    public static int getInt(String prefsName, String key) {
        getPrefs(prefsName).edit();
        // A missing key returns -1, the same value as a stored -1; use the overload with a default
        // when -1 is a meaningful value.
        if (!getPrefs(prefsName).contains(key)) return -1;
        return getPrefs(prefsName).getInt(key, -1);
    }

    public static int getInt(String prefsName, String key, int defaultValue) {
        getPrefs(prefsName).edit();
        if (!getPrefs(prefsName).contains(key)) return defaultValue;
        return getPrefs(prefsName).getInt(key, defaultValue);
    }

    public static int getInt(String key) {
        return getInt(defaultPrefsName, key);
    }

    public static int getInt(String key, int defaultValue) {
        return getInt(defaultPrefsName, key, defaultValue);
    }

    /* PUT int */
    public static void putInt(String prefsName, String key, int value) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public static void putInt(String key, int value) {
        putInt(defaultPrefsName, key, value);
    }

    /* GET long */
    public static long getLong(String prefsName, String key) {
        getPrefs(prefsName).edit();
        // As with getInt, -1 stands for a missing key and equals a stored -1.
        if (!getPrefs(prefsName).contains(key)) return -1;
        return getPrefs(prefsName).getLong(key, -1);
    }

    public static long getLong(String prefsName, String key, long defaultValue) {
        getPrefs(prefsName).edit();
        if (!getPrefs(prefsName).contains(key)) return defaultValue;
        return getPrefs(prefsName).getLong(key, defaultValue);
    }

    public static long getLong(String key) {
        return getLong(defaultPrefsName, key);
    }

    public static long getLong(String key, long defaultValue) {
        return getLong(defaultPrefsName, key, defaultValue);
    }

    /* PUT long */
    public static void putLong(String prefsName, String key, long value) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        ed.putLong(key, value);
        ed.commit();
    }

    public static void putLong(String key, long value) {
        putLong(defaultPrefsName, key, value);
    }

    /* GET float */
    public static float getFloat(String prefsName, String key) {
        getPrefs(prefsName).edit();
        // The int fallback -1 is widened to -1.0f, so a missing key and a stored -1.0f read the
        // same.
        if (!getPrefs(prefsName).contains(key)) return -1;
        return getPrefs(prefsName).getFloat(key, -1);
    }

    public static float getFloat(String prefsName, String key, float defaultValue) {
        getPrefs(prefsName).edit();
        if (!getPrefs(prefsName).contains(key)) return defaultValue;
        return getPrefs(prefsName).getFloat(key, defaultValue);
    }

    public static float getFloat(String key) {
        return getFloat(defaultPrefsName, key);
    }

    public static float getFloat(String key, float defaultValue) {
        return getFloat(defaultPrefsName, key, defaultValue);
    }

    /* PUT float */
    public static void putFloat(String prefsName, String key, float value) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        ed.putFloat(key, value);
        ed.commit();
    }

    public static void putFloat(String key, float value) {
        putFloat(defaultPrefsName, key, value);
    }

    /* GET boolean */
    public static boolean getBoolean(String prefsName, String key) {
        getPrefs(prefsName).edit();
        // A missing key reads as false, the same as a stored false.
        if (!getPrefs(prefsName).contains(key)) return false;
        return getPrefs(prefsName).getBoolean(key, false);
    }

    public static boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        getPrefs(prefsName).edit();
        if (!getPrefs(prefsName).contains(key)) return defaultValue;
        return getPrefs(prefsName).getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(defaultPrefsName, key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean(defaultPrefsName, key, defaultValue);
    }

    /* PUT boolean */
    public static void putBoolean(String prefsName, String key, boolean value) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(defaultPrefsName, key, value);
    }

    /* GET SET<String> */
    public static Set<String> getStringSet(String prefsName, String key) {
        getPrefs(prefsName).edit();
        if (!getPrefs(prefsName).contains(key)) return null;
        // Returns null for a missing key; the returned set belongs to SharedPreferences and should
        // be copied before it is changed.
        return getPrefs(prefsName).getStringSet(key, null);
    }

    public static Set<String> getStringSet(String key) {
        return getStringSet(defaultPrefsName, key);
    }

    /* PUT SET<String> */
    public static void putStringSet(String prefsName, String key, Set<String> values) {
        SharedPreferences.Editor ed = getPrefs(prefsName).edit();
        // Passing null for values removes the key, so a later getStringSet returns null.
        ed.putStringSet(key, values);
        ed.commit();
    }

    public static void putStringSet(String key, Set<String> values) {
        putStringSet(defaultPrefsName, key, values);
    }

    public static Set<String> getAllKeys() {
        // Keys come from getAll(), so entries of every type are included, not only those written
        // by one setter.
        return getPrefs(defaultPrefsName).getAll().keySet();
    }

    public static Set<String> getAllKeys(String name) {
        return getPrefs(name).getAll().keySet();
    }

    public static void clear(String prefsName) {
        SharedPreferences.Editor editor = getPrefs(prefsName).edit();
        editor.clear();
        // apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the commit() the setters use, so a following get already sees the cleared file.
        editor.apply();
    }
}
