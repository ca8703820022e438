/*
 * Displays a service web page in a WebView inside a pull-to-refresh layout, with an auto-scrolling
 * banner that is filled from a banner-list request. inflaterView keeps the root view. initData
 * looks up the child views inside it, configures and loads the page, and starts the banner
 * request. initWidget then attaches listeners to the fields that initData assigned, so it must run
 * after initData. The WebViewClient keeps all navigation inside this WebView and appends the
 * session token to links on the service host. After each page load it switches between the banner,
 * which is shown on the first page, and the back arrow, which is shown when there is history.
 * Tapping a banner opens a screen chosen by the entry's type.
 */
package com.prireren.xhxappshop.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.HelpActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.ShopDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.ActivityGoodsListActivity;
import com.prireren.xhxappshop.adapter.FocusMapAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.BannerBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host activity is cast to BaseActivity for navigation and the title bar, and to MainActivity
 * for the banner request, so it must be a MainActivity.
 */
public class PeopleServiceFragment extends FrameFragmentV4 {

    /**
     * Root view returned by inflaterView; every lookup in initData searches inside it, so it must
     * be assigned first.
     */
    private View view;

    private SwipeRefreshLayout srlRefresh;
    private WebView wvWebView;
    private ImageView ivBackArrow;
    private AutoScrollViewPager avpBanner;
    private PageIndicatorView pivBannerIndex;
    private RelativeLayout rlBannerLayout;

    /**
     * Decides whether the token is added to the first URL and to same-host links; nothing in this
     * class reassigns it, so the token is always added.
     */
    private boolean isAddToken = true;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_people_service, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        ImmersionBar.setTitleBar(getActivity(), findViewById(view, R.id.tb_Toolbar, false));
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        wvWebView = findViewById(view, R.id.wv_WebView, false);
        // Only the back arrow and the question icon are looked up with true, and these are the two
        // ids that widgetClick handles. The arrow starts hidden because a fresh WebView has no
        // history.
        ivBackArrow = findViewById(view, R.id.iv_BackArrow, true);
        ivBackArrow.setVisibility(View.GONE);

        findViewById(view, R.id.iv_Question, true);

        avpBanner = findViewById(view, R.id.avp_Banner, false);
        pivBannerIndex = findViewById(view, R.id.piv_BannerIndex, false);
        rlBannerLayout = findViewById(view, R.id.rl_BannerLayout, false);

        // These settings are applied before the first loadUrl, so the first page already loads
        // with them.
        WebSettings webSettings = wvWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // If the configured path is null the WebView stays blank, but the banner request below
        // still runs.
        String url = WebConfig.EasyServerManagePath;
        if (url != null) {
            if (isAddToken) {
                wvWebView.loadUrl(loadAddToken(url));
            } else {
                wvWebView.loadUrl(url);
            }
        }
        StatService.trackWebView(getContext(), wvWebView, null);    // 百度统计
        // The banner request runs while the page loads; each of its callbacks also stops the
        // refresh spinner.
        postBannerList();
    }

    /**
     * 处理 webview 添加 token 事件
     *
     * @param url
     * @return
     */
    private String loadAddToken(String url) {
        // Builds a one-entry map holding the session token under WebConfig.TokenKey, and
        // AppUtils.GetRequestParameterUtils combines it with the URL; the caller loads the
        // returned string.
        Map<String, String> param = new HashMap<>();
        param.put(WebConfig.TokenKey, BaseApplication.uToken);
        String loadurl = AppUtils.GetRequestParameterUtils(url, param);
        return loadurl;
    }

    /**
     * 判断 url 是否属于服务页所在主机
     *
     * @param url
     * @return
     */
    private boolean isServerHost(String url) {
        // Compares only the host parts, ignoring case, so any path or query on the service host
        // matches. A null URL, a null configured path, or a URL without a host returns false.
        String serverUrl = WebConfig.EasyServerManagePath;
        if (serverUrl == null || url == null) {
            return false;
        }
        String serverHost = Uri.parse(serverUrl).getHost();
        String host = Uri.parse(url).getHost();
        // For example, a link on the same host with a different path gives true, and a link on a
        // subdomain of that host gives false because the hosts must be equal.
        return serverHost != null && serverHost.equalsIgnoreCase(host);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_BackArrow:
                // The arrow steps back through WebView history. When there is nothing left to go
                // back to, it only hides itself; otherwise onPageFinished sets the arrow and
                // banner again once the previous page has loaded.
                if (wvWebView.canGoBack()) {
                    wvWebView.goBack();
                } else {
                    ivBackArrow.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_Question:
                Bundle bundle1 = new Bundle();
                bundle1.putString(StringConfig.TypeID, "6");
                ((BaseActivity) getActivity()).startAct(HelpActivity.class, bundle1);
                break;
        }
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads only the web page, not the banner; onPageFinished stops
                // the spinner.
                wvWebView.reload();
            }
        });

        wvWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded into this same WebView, and returning true stops the
                // default handling. The token is appended only when the link's host matches the
                // service host, so links to other hosts load unchanged.
                if (isAddToken && isServerHost(url)) {
                    url = loadAddToken(url);
                }
                LogerUtils.debug("webview:" + url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The load is done, so the spinner stops and the page title is copied into the
                // activity's title bar.
                srlRefresh.setRefreshing(false);
                ((BaseActivity) getActivity()).setTitleBarViewTitle(view.getTitle());
                super.onPageFinished(view, url);

                // With back history the user is on a sub-page, so the arrow is shown and the
                // banner hidden. On the first page the banner comes back and the arrow hides.
                if (wvWebView.canGoBack()) {
                    ivBackArrow.setVisibility(View.VISIBLE);
                    rlBannerLayout.setVisibility(View.GONE);
                } else {
                    ivBackArrow.setVisibility(View.GONE);
                    rlBannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Banner 位置监听
        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dot indicator follows whichever banner page is selected; the other two
                // callbacks need nothing.
                pivBannerIndex.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * Resets the indicator to the list length and page 0, gives the pager a new FocusMapAdapter
     * over the list, and starts auto-scroll with a 5000 ms interval, one page every five seconds.
     */
    private void initBanner(final List<KeyVal> bannerList) {
        pivBannerIndex.setTotalPage(bannerList.size());
        pivBannerIndex.setCurrentPage(0);

        FocusMapAdapter focusMapAdapter = new FocusMapAdapter(getActivity(), bannerList);
        avpBanner.setAdapter(focusMapAdapter);
        avpBanner.setBorderAnimation(true);
        avpBanner.startAutoScroll();
        avpBanner.setInterval(5000L);

        focusMapAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String text, String data) {
                // The bounds check ignores a position past the end of the list. Each entry's id is
                // its banner type and valName is its target. Type 5 opens the web screen with that
                // URL, type 4 opens the same screen and also sets IsAddToken, 3 opens a shop, 2 a
                // goods item and 1 an activity goods list. Any other id does nothing.
                if (position < bannerList.size()) {
                    Bundle bundle = new Bundle();
                    switch (bannerList.get(position).getId()) {
                        case 5: //广告链接
                            bundle.putString(StringConfig.WebUrlKey, bannerList.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                            break;
                        case 4: //APP内活动
                            bundle.putBoolean(StringConfig.IsAddToken, true);
                            bundle.putString(StringConfig.WebUrlKey, bannerList.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                            break;
                        case 3: // 商家
                            bundle.putString(WebConfig.SellerIdKey, bannerList.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(ShopDetailsActivity.class, bundle);
                            break;
                        case 2: // 商品
                            bundle.putString("goodsId", bannerList.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(GoodsDetailsActivity.class, bundle);
                            break;
                        case 1: // 活动
                            bundle.putString(WebConfig.ActivityIdKey, bannerList.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(ActivityGoodsListActivity.class, bundle);
                            break;
                    }
                }
            }
        });

    }

    /**
     * 获取 banner 列表信息
     */
    private void postBannerList() {
        // Requests banners for category "b" with the session token. This call casts the host to
        // MainActivity, unlike the other casts in this class.
        Map<String, String> mapParam = new HashMap<>();
        mapParam.put(WebConfig.TokenKey, BaseApplication.uToken);
        mapParam.put(WebConfig.CategoryKey, "b");

        ((MainActivity) getActivity()).postData(WebConfig.BannerListUrl, mapParam, new Y_NetWorkSimpleResponse<BannerBean>() {
            @Override
            public void successResponse(BannerBean bean) {
                // Each callback stops the spinner, because a refresh may still be running when the
                // response arrives.
                srlRefresh.setRefreshing(false);

                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Null or empty data returns early: no adapter is set, and the banner shows
                    // nothing and reports nothing.
                    if (bean.getData() == null || bean.getData().size() == 0) {
                        return;
                    }

                    // Each server entry becomes a KeyVal with the image URL (passed through
                    // AppUtils.ImageUrlPs) in keyName, the type in id, and the target value in
                    // valName. The click handler in initBanner reads these. For example, an entry
                    // of type 3 with value 12 opens the shop with seller id 12.
                    List<KeyVal> bannerList = new ArrayList<>();
                    for (int i = 0; i < bean.getData().size(); i++) {
                        KeyVal keyVal = new KeyVal();
                        keyVal.setKeyName(AppUtils.ImageUrlPs(bean.getData().get(i).getImgUrl()));
                        keyVal.setId(bean.getData().get(i).getType());
                        keyVal.setValName(bean.getData().get(i).getTValue());
                        bannerList.add(keyVal);
                    }
                    initBanner(bannerList);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                showToast(getResString(R.string.msg_networkerr));
            }
        }, BannerBean.class);
    }


}
