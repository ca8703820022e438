/*
 * Wraps a single private SharedPreferences file with typed save, read and remove helpers for
 * strings and booleans. Every method fetches the same named file, so values written by one screen
 * are seen by any other that uses these helpers.
 */
package com.prireren.xhxappshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存（SharedPreferences）
 */
public class SavePreference {
    private static final String FILE_NAME = "xhxapp_preference";

    /**
     * Every helper goes through this, so all keys live in one file, readable only by this app's
     * uid.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串
     */
    public static void save(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after a save returns the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * 保存布尔值
     */
    public static void save(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取字符串，没有保存过时返回 ""
     */
    public static String getStr(Context context, String key) {
        // A missing key yields "" rather than null, so callers can compare the result without a
        // null check.
        return getSp(context).getString(key, "");
    }

    /**
     * 读取布尔值，没有保存过时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        // A missing key yields false.
        return getSp(context).getBoolean(key, false);
    }

    /**
     * 删除
     */
    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
