package com.prireren.xhxappshop.activity;

import android.webkit.WebView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.config.StringConfig;

/**
 * 帮助详情
 */
public class HelpDetailActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_help_detail_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        webView = findViewById(R.id.wv_help_detail,false);
        // The extra is used as HTML markup to render, not as an address to open.
        String content = getIntent().getStringExtra(StringConfig.WebUrlKey);
        // The UTF-8 encoding lets non-ASCII text display; the data is loaded as-is, so it is
        // neither URL-decoded nor treated as base64.
        webView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
        setTitleBarViewTitle(getResources().getString(R.string.help_center));
    }
}
