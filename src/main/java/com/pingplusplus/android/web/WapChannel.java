/*
 * Loads a channel's payment page into a WebView from a credential JSON and adjusts the page after
 * it loads. parseCredential picks the page URL out of the credential and loads it. setupWebView
 * installs two clients. On the first finished page, one injects a setupPayAgain script into the
 * page. The other sends file-input requests to an image chooser and calls setupPayAgain when the
 * page alerts "hideBankImg".
 */
package com.pingplusplus.android.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.PayChannel;

import java.util.Objects;

import org.json.JSONObject;

public class WapChannel extends PayChannel {

    /**
     * Starts true and is flipped on the first onPageFinished, so the script is injected for the
     * first finished page only and later redirects skip it.
     */
    boolean ready = true;

    public WapChannel(Activity activity, JSONObject credential) {
        super(activity, credential);
    }

    /**
     * Keeps the WebView's callback in the inherited filePathCallback field, then starts a chooser
     * for openable image content with request code 2.
     */
    private void launchFileChooser(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        activity.startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void setupWebView() {
        Objects.requireNonNull(webView).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (ready) {
                    ready = !ready;
                    // setup payment page.
                    String selfUrl = Uri.parse("javascript:window.setupPayAgain = function() {" +
                            " var ps = document.getElementsByClassName('payOne')[0].children;" +
                            " var es = document.getElementsByClassName('uploadImgPay')[0].children;" +
                            " var ES = document.getElementsByClassName('payRight')[0].style;" +
                            " var PS = document.getElementsByClassName('payOne')[0].style;" +
                            " for (var i = 0; i < ps.length; i++) {" +
                            "    ps[i].onclick = function(s) {" +
                            "       if (s.target.nextElementSibling.style.display !== 'flex') {" +
                            "          for (var j = 0; j < es.length; j++) {" +
                            "              es[j].children[0].src = './img/un.png';"+
                            "              es[j].style.backgroundColor = '';"+
                            "          }" +
                            "          s.target.children[0].src = './img/select.png';" +
                            "          s.target.style.backgroundColor = '#f7f8f9';" +
                            "          ES.display = 'block';" +
                            "          PS.height = ((ES.height.slice(0, -2) * 1) + 150*2) + 'px';" +
                            "       } else { ES.display = 'none'; PS.height = '150px';s.target.children[0].src = './img/un.png';}  }}}").toString();
                    // A javascript: URL runs in the current page without navigating; here it only
                    // defines window.setupPayAgain. When called, that function binds click
                    // handlers that toggle the payRight panel and resize payOne, e.g. a '200px'
                    // panel height gives 200 + 300 = '500px'.
                    webView.loadUrl(selfUrl);
                }
            }
        });

        Objects.requireNonNull(webView).setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                WapChannel.this.launchFileChooser(filePathCallback);
                // Returning true tells the WebView this client took over the file request.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                // hide photoImg when redirect to pay page
                // call setupPayAgain
                if (message.equals("hideBankImg")) {
                    // Confirming releases the page's blocked alert call, and returning true below
                    // suppresses the default dialog; the call relies on setupPayAgain having been
                    // injected at first page finish.
                    result.confirm();
                    webView.evaluateJavascript("setupPayAgain()", null);
                    return true;
                }

                // Any other alert message gets the default WebChromeClient handling.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    protected void parseCredential(JSONObject credential) {
        channel = credential.optString("channel");
        JSONObject credentialObject = credential.optJSONObject("credential");
        String key;
        // For most channels the URL sits under the channel name inside "credential". For qgbc_wap
        // it is credential.credential.qgbc_wap.url; a missing key yields an empty string from
        // optString.
        if(!"qgbc_wap".equals(channel))
            key = channel;
        else {
            credentialObject = credentialObject.optJSONObject(channel);
            key = "url";
        }
        url = credentialObject.optString(key);
        loadUrl(url, null);
    }
}
