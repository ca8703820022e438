/*
 * Shows a two-level goods category browser under a toolbar with search, scan and message entries.
 * initData builds the main and subcategory lists, attaches a hidden banner header to the
 * subcategory list and requests the category tree. When the tree arrives, the main list is filled
 * and the first category's children and banner are shown. Selecting another main category replaces
 * the subcategory data and rebuilds the banner from that category's banner string, reusing the
 * same header and pager with a new adapter.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ErWeiCaptureActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.SearchActivity;
import com.prireren.xhxappshop.activity.message.MessageListActivity;
import com.prireren.xhxappshop.adapter.FocusMapAdapter;
import com.prireren.xhxappshop.adapter.MainSortAdapter;
import com.prireren.xhxappshop.adapter.SecondSortAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsTypeBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SortFragment extends FrameFragmentV4 {

    private View view;

    private Toolbar tbToolbar;
    private LoadListView llvMainSort;
    private LoadListView llvSecondSort;

    private AutoScrollViewPager avpBanner;
    private PageIndicatorView pivBannerIndex;
    private RelativeLayout rlBannerLayout;

    private MainSortAdapter mainSortAdapter;
    private SecondSortAdapter secondSortAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sort, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        tbToolbar = findViewById(view, R.id.tb_Toolbar, false);
        ImmersionBar.setTitleBar(getActivity(), tbToolbar);

        findViewById(view, R.id.tv_SearchBtn, true);
        findViewById(view, R.id.ll_Scan, true);
        findViewById(view, R.id.ll_Message, true);
        llvMainSort = findViewById(view, R.id.llv_MainSort, false);
        llvMainSort.setPullLoadEnable(false);   // 禁止加载更多
        llvSecondSort = findViewById(view, R.id.llv_SecondSort, false);
        llvSecondSort.setPullLoadEnable(false);   // 禁止加载更多

        // Both adapters start with null data. They are filled only by postGetGoodsType and by
        // clicks on the main list.
        mainSortAdapter = new MainSortAdapter(getActivity(), null);
        llvMainSort.setAdapter(mainSortAdapter);

        // Banner
        View bannerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_layout, null);
        // The banner is inflated on its own and added as a header of the subcategory list, so it
        // scrolls with the subcategories. It stays hidden until a category with a banner is shown.
        rlBannerLayout = bannerView.findViewById(R.id.rl_BannerLayout);
        avpBanner = bannerView.findViewById(R.id.avp_Banner);
        pivBannerIndex = bannerView.findViewById(R.id.piv_BannerIndex);
        rlBannerLayout.setVisibility(View.GONE);
        llvSecondSort.addHeaderView(bannerView);    // 添加 Banner

        secondSortAdapter = new SecondSortAdapter(getActivity(), null);
        llvSecondSort.setAdapter(secondSortAdapter);
        postGetGoodsType();
    }


    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SearchBtn:
                ((MainActivity) getActivity()).startAct(SearchActivity.class);
                break;
            case R.id.ll_Scan:
                ((MainActivity) getActivity()).startAct(ErWeiCaptureActivity.class, MainActivity.GetQRCode);
                break;
            case R.id.ll_Message:
                ((MainActivity) getActivity()).startAct(MessageListActivity.class);
                break;
        }
    }

    /**
     * The listeners are attached to the adapters and banner views created in initData, so initData
     * must run first.
     */
    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        mainSortAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, final String sortID, String sortName) {
                // A non-null banner string makes the header visible and passes the category name
                // to SpeechUtils.play; a null string hides the header.
                if (mainSortAdapter.getBanner(position) != null) {
                    SpeechUtils.getInstance(getContext()).play(sortName);
                    LogerUtils.debug("banner=" + mainSortAdapter.getBanner(position));
                    rlBannerLayout.setVisibility(View.VISIBLE);
                } else {
                    rlBannerLayout.setVisibility(View.GONE);
                }
                // The first character is dropped before splitting, the same trimming that
                // postGetGoodsType does. The pager is rebuilt only when the string is non-empty.
                if (mainSortAdapter.getBanner(position) != null && mainSortAdapter.getBanner(position).length() > 0) {
                    initBanner(mainSortAdapter.getBanner(position).substring(1, mainSortAdapter.getBanner(position).length()));
                }
                // The subcategory data is replaced whether or not the category has a banner.
                secondSortAdapter.setData(mainSortAdapter.getChildrenData(position));
            }
        });

        // Banner 位置监听
        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the page the banner pager selects.
                pivBannerIndex.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 处理 Banner 图片展示
     *
     * @param banners
     */
    private void initBanner(String banners) {
        // The banner string is a list of image paths separated by pipes; the pattern escapes the
        // pipe because a bare | is regex alternation. For example, "|a.jpg|b.jpg" arrives here as
        // "a.jpg|b.jpg" and gives two KeyVals, each holding only its image URL in keyName, and the
        // indicator becomes 2 pages at page 0.
        String[] bannerArray = banners.split("\\|");
        List<KeyVal> bannerList = new ArrayList<>();
        for (int i = 0; i < bannerArray.length; i++) {
            LogerUtils.debug("initBanner = " + bannerArray[i]);
            KeyVal keyVal = new KeyVal();
            keyVal.setKeyName(AppUtils.ImageUrlPs(bannerArray[i]));
            bannerList.add(keyVal);
        }
        pivBannerIndex.setTotalPage(bannerList.size());
        pivBannerIndex.setCurrentPage(0);

        // A new adapter replaces the previous category's pages, and auto-scroll restarts with a
        // 5000 ms interval.
        FocusMapAdapter focusMapAdapter = new FocusMapAdapter(getActivity(), bannerList);
        avpBanner.setAdapter(focusMapAdapter);
        avpBanner.setBorderAnimation(true);
        avpBanner.startAutoScroll();
        avpBanner.setInterval(5000L);
    }

    /**
     * 获取商品类目
     */
    private void postGetGoodsType() {
        Map<String, String> mapParam = new HashMap<>();
        // The category tree is requested with the session token only.
        mapParam.put(WebConfig.TokenKey, BaseApplication.uToken);

        ((BaseActivity) getActivity()).postData(WebConfig.GoodsTypeUrl, mapParam, new Y_NetWorkSimpleResponse<GoodsTypeBean>() {
            @Override
            public void successResponse(GoodsTypeBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The main list is filled, then setClickDefault is called on it. The first
                    // category's children and banner are then set directly here, without going
                    // through the click listener.
                    mainSortAdapter.setData(bean.getData());
                    mainSortAdapter.setClickDefault();

                    if (bean.getData().size() != 0) {
                        secondSortAdapter.setData(bean.getData().get(0).getChildren());

                        // This follows the same banner rule as the click handler: null hides the
                        // header, and a non-null value shows it. A non-empty value, minus its
                        // first character, is split into banner pages.
                        if (bean.getData().get(0).getBanner() != null) {
                            rlBannerLayout.setVisibility(View.VISIBLE);
                            if (bean.getData().get(0).getBanner().length() > 0) {
                                initBanner(bean.getData().get(0).getBanner().substring(1, bean.getData().get(0).getBanner().length()));
                            }

                        } else {
                            rlBannerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A non-success code shows the server's message and leaves both lists as they
                    // were.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.msg_networkerr));
            }
        }, GoodsTypeBean.class);
    }

}
