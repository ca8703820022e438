/*
 * Shows a seller's recommended goods in a staggered grid, loaded one page at a time from the
 * server. initData reads the seller id from the launching intent, shows the refresh spinner and
 * requests page 1. initWidget wires pull-to-refresh to reset the page to 1 and load-more to
 * advance it; both then call postRecomData. The shared page counter decides whether a successful
 * response replaces or appends the adapter's items, and it is stepped back when a later-page
 * request does not succeed. Load-more is switched on only when a successful response reports
 * further pages.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.RecommendAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RecomListBean;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 热销推荐
 */
public class ShopRecomGoodsActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private StaggeredGridView sdvGridView;
    private RecommendAdapter recommendAdapter;

    private String sellerId = "";
    /**
     * Page number sent as PageNoKey: 1 replaces the list and higher values append to it.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recommend_goods);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.hot_recommend);

        srlRefresh = findViewById(R.id.srl_Refresh,false);
        sdvGridView = findViewById(R.id.sdv_GridView,false);
        // Load-more stays off until a successful response says more pages exist, so onLoadMore
        // cannot fire before the first page has arrived.
        sdvGridView.setPullLoadEnable(false);
        // The adapter starts with null data, and the first successful page fills it through
        // setData.
        recommendAdapter = new RecommendAdapter(this,null);
        sdvGridView.setAdapter(recommendAdapter);

        // If the extra is absent, sellerId is null and goes into the request map as null.
        sellerId = getIntent().getStringExtra(WebConfig.SellerIdKey);
        // The spinner is turned on by hand because this first load does not come from a swipe, and
        // each response callback turns it off.
        srlRefresh.setRefreshing(true);
        postRecomData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postRecomData();
            }
        });
        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request so that postRecomData sends the next
                // page number, and it is rolled back if that request does not succeed.
                page++;
                postRecomData();
            }
        });
    }

    private void postRecomData()
    {
        // Request parameters are the user token, the seller id and the page as a decimal string;
        // for example, page 2 is sent as "2".
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey,BaseApplication.uToken);
        map.put(WebConfig.SellerIdKey,sellerId);
        map.put(WebConfig.PageNoKey,page+"");

        postData(WebConfig.SellerRecomGoodsUrl, map, new Y_NetWorkSimpleResponse<RecomListBean>() {
            @Override
            public void successResponse(RecomListBean backDataBean) {
                dismissNetWorkState();
                srlRefresh.setRefreshing(false);
                if (backDataBean.getCode() == WebConfig.SuccessCode) {
                    if (backDataBean.getData().isIsLastPage())
                    {
                        sdvGridView.setPullLoadEnable(false);
                    }
                    else
                    {
                        sdvGridView.setPullLoadEnable(true);
                    }

                    // Page 1, from the first load or a refresh, replaces the adapter contents, and
                    // any later page is appended.
                    if (page == 1) {
                        recommendAdapter.setData(backDataBean.getData().getItems());
                    } else {
                        recommendAdapter.addData(backDataBean.getData().getItems());
                    }
                } else {
                    showToast(backDataBean.getMsg());
                    // This undoes the onLoadMore increment so the next load-more asks for the same
                    // page again, and page never drops below 1.
                    if (page >1) {
                        page--;
                    }
                }

            }

            @Override
            public void failResponse(JSONObject jsonError, int errorCode) {
                if (page >1) {
                    page--;
                }
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                // endResponse also steps the page back and stops the spinner, then shows the
                // generic network-error toast.
                if (page >1) {
                    page--;
                }
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
            }
        }, RecomListBean.class);
    }
}
