// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): request builders that hand on to OkHttp 3
// (okhttp3, served) and deliver the callbacks on the Android main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * One client for every request, so connections are pooled.
     */
    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Callbacks go through this Handler, so they run on the main thread.
     */
    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
