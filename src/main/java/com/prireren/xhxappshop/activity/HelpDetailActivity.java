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
        webView = (WebView) findViewById(R.id.wv_help_detail,false);
        // The extra is used as HTML markup to render, not as an address to open.
        String content = getIntent().getStringExtra(StringConfig.WebUrlKey);
        // The UTF-8 charset in the MIME type lets non-ASCII text display; the encoding argument is
        // null, so the data is not treated as base64.
        webView.loadData(content,"text/html; charset=UTF-8",null);
        setTitleBarViewTitle(getResources().getString(R.string.help_center));
    }
}
