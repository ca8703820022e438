/*
 * Shows a web page whose URL comes from the launching Intent, inside a WebView with JavaScript,
 * DOM storage and file access turned on. When the IsAddToken extra is set, the user token from
 * BaseApplication.uToken is added to the first URL and to every later link on the same host. Pages
 * can call the "xhxjsobj" bridge to close the screen or turn off back-navigation through history.
 * The back arrow and the back key share one rule: go back in WebView history when allowed, or
 * otherwise finish and return RESULT_OK if the screen was opened as a welcome page.
 * Pull-to-refresh reloads the page, and each finished load stops the spinner and copies the page
 * title into the title bar.
 */
package com.prireren.xhxappshop.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;

import java.util.HashMap;
import java.util.Map;

public class EasyServerActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private WebView wvWebView;
    private ImageView ivBackArrow;
    //是否在url上附加认证token
    private boolean isAddToken = false;
    //附加token的页面所属主机
    private String tokenHost;
    /**
     * When true, closing the screen returns RESULT_OK to the caller.
     */
    private boolean isWelcome = false;
    /**
     * When false, back closes the screen instead of moving through WebView history; JavaScript can
     * clear it through clear_his.
     */
    private boolean isHis = true;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_easy_server);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        wvWebView = findViewById(R.id.wv_WebView, false);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        ivBackArrow = findViewById(R.id.iv_BackArrow, true);
        WebSettings settings = wvWebView.getSettings();
        //设置js支持
        settings.setJavaScriptEnabled(true);
        //设置本地DOM存储
        settings.setDomStorageEnabled(true);
        // 开启数据库存储
        settings.setDatabaseEnabled(true);
        // 允许webview文件访问
        settings.setAllowFileAccess(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach this object as window.xhxjsobj, and only its @JavascriptInterface
        // methods can be called.
        wvWebView.addJavascriptInterface(new JsInteration(), "xhxjsobj");
        isWelcome = getIntent().getBooleanExtra(StringConfig.IsWelcome, false);
        isAddToken = getIntent().getBooleanExtra(StringConfig.IsAddToken, false);
        // The extra means "no history", so it is negated below; when the extra is absent, history
        // navigation stays on.
        isHis = getIntent().getBooleanExtra(StringConfig.IsNotHis, false);
        isHis = !isHis;
        String targ_Url = getIntent().getStringExtra(StringConfig.WebUrlKey);
        if (targ_Url != null) {
            if (isAddToken) {
                // The host of the first URL becomes the only host whose later links also get the
                // token.
                tokenHost = Uri.parse(targ_Url).getHost();
                wvWebView.loadUrl(loadAddToken(targ_Url));
            } else {
                if (!targ_Url.isEmpty() && (!targ_Url.startsWith("http") && !targ_Url.startsWith("https"))) {
                    targ_Url = "http://" + targ_Url;
                }
                wvWebView.loadUrl(targ_Url);
            }
            LogerUtils.debug(wvWebView.getUrl());
        }
    }

    /**
     * Puts the current uToken under WebConfig.TokenKey and lets AppUtils merge that parameter into
     * the URL.
     */
    private String loadAddToken(String targ_Url) {
        Map<String, String> mapParameter = new HashMap<>();
        mapParameter.put(WebConfig.TokenKey, BaseApplication.uToken);
        targ_Url = AppUtils.GetRequestParameterUtils(targ_Url, mapParameter);
        return targ_Url;
    }

    /**
     * A null URL, an unset tokenHost or a URL without a host gives false, so the token goes only
     * to the matching host, compared without regard to case.
     */
    private boolean isTokenHost(String url) {
        if (url == null || tokenHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(tokenHost);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_BackArrow:
                // Uses the same rule as the back key in onKeyDown, so both ways out behave alike.
                if (wvWebView.canGoBack() && isHis) {
                    wvWebView.goBack();
                } else {
                    if (isWelcome) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in both branches, so the default handling runs only for other
        // keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvWebView.canGoBack() && isHis) {
                wvWebView.goBack();
                return true;
            } else {
                if (isWelcome) {
                    setResult(RESULT_OK);
                }
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wvWebView.reload();
            }
        });

        wvWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAddToken && isTokenHost(url)) {
                    url = loadAddToken(url);
                }
                LogerUtils.debug("webview:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner after every finished load, including loads not started by
                // pull-to-refresh.
                srlRefresh.setRefreshing(false);
                setTitleBarViewTitle(view.getTitle());
                super.onPageFinished(view, url);
            }

            // Load errors are ignored here.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    /**
     * The WebView calls these methods from its own background thread, not the UI thread.
     */
    public class JsInteration {
        @JavascriptInterface
        public void close_page() {
            finish();
        }

        @JavascriptInterface
        public void clear_his() {
            // From here on, both back actions finish the screen instead of going back.
            isHis = false;
        }

        @JavascriptInterface
        public void item_update() {
        }
    }
}
