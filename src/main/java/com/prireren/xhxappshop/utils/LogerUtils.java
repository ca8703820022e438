/*
 * Sends debug logs to Logcat under two tags, one general and one for request and process traces,
 * and only when the compile-time IS_DEBUG switch is on.
 */
package com.prireren.xhxappshop.utils;

import android.util.Log;

/**
 * 日志工具：调试开关打开时才输出
 */
public class LogerUtils {
    /**
     * 调试模式（日志、支付与分享 SDK 的调试输出）
     */
    public static final boolean IS_DEBUG = true;
    /**
     * 图片加载框架是否输出详细日志
     */
    public static final boolean DEBUG_LOG = false;

    private static final String TAG = "xhxapp";
    private static final String URL_TAG = "xhxapp_url";

    /**
     * 普通调试日志
     *
     * @param msg 内容
     */
    public static void debug(String msg) {
        if (IS_DEBUG) {
            // Concatenating with "" turns a null msg into the text "null", so Log.d always gets a
            // non-null string.
            Log.d(TAG, "" + msg);
        }
    }

    /**
     * 请求地址、语音识别等过程日志，单独的标签便于过滤
     *
     * @param msg 内容
     */
    public static void debugUrl(String msg) {
        if (IS_DEBUG) {
            Log.d(URL_TAG, "" + msg);
        }
    }
}
