// Stand-in for Ping++ (com.pingplusplus.android.PayChannel): the base of a web payment channel such as
// com.pingplusplus.android.web.WapChannel. It makes the WebView (JavaScript on), lets the subclass set it up, then
// hands it the credential, which the subclass reads and loads through loadUrl.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

import org.json.JSONObject;

public abstract class PayChannel {

    protected Activity activity;
    protected WebView webView;
    protected ValueCallback<Uri[]> filePathCallback;
    protected String channel;
    protected String url;

    public PayChannel(Activity activity, JSONObject credential) {
        this.activity = activity;
        this.webView = new WebView(activity);
        this.webView.getSettings().setJavaScriptEnabled(true);
        setupWebView();
        parseCredential(credential);
    }

    protected abstract void setupWebView();

    protected abstract void parseCredential(JSONObject credential);

    protected void loadUrl(String url, Map<String, String> headers) {
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }
}
