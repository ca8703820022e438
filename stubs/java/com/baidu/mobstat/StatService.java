// Stand-in for Baidu Mobile Stat (com.baidu.mobstat.StatService): analytics; it records the calls in the log and
// sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class StatService {

    private static final String TAG = "StatService";

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
        Log.i(TAG, "autoTrace " + context.getClass().getName() + " autoTrace=" + autoTrace
                + " webView=" + autoTraceWebView);
    }

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getClass().getName());
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
        Log.i(TAG, "trackWebView " + context.getClass().getName() + " " + webView.getUrl());
    }
}
