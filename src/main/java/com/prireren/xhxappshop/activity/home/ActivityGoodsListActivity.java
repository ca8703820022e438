/*
 * Shows the goods of one activity in a staggered grid and loads them from the server page by page.
 * initData reads the activity id and title from the launching Intent, sets up an empty adapter,
 * and sends the first request if an id is present. initWidget wires pull-to-refresh to reload page
 * 1 and load-more to fetch the next page. Each request goes through postData with callbacks that
 * stop the refresh spinner and replace or append the adapter's data. They also keep load-more on
 * until the server reports the last page, and move page back by one when a load fails.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.ActivityGoodsAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsActivityDetailsBean;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 活动商品列表
 */

public class ActivityGoodsListActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private ActivityGoodsAdapter activityGoodsAdapter;
    private StaggeredGridView sdvGridView;
    /**
     * Page number sent with every request, starting at 1. Load-more increments it before posting,
     * and the callbacks decrement it again if that page fails, so a retry asks for the same page.
     */
    private int page = 1;
    private String activityId;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_list);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(getIntent().getStringExtra(StringConfig.NameKey));
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        sdvGridView = findViewById(R.id.sdv_GridView, false);
        // Load-more stays off until a reply says more pages exist, so the grid cannot ask for page
        // 2 before page 1 has arrived.
        sdvGridView.setPullLoadEnable(false);
        activityGoodsAdapter = new ActivityGoodsAdapter(this, null);
        sdvGridView.setAdapter(activityGoodsAdapter);
        activityId = getIntent().getStringExtra(WebConfig.ActivityIdKey);
        srlRefresh.setRefreshing(true);
        // With a null or empty id, no request is sent at creation.
        if (activityId != null && activityId.length() > 0)
            postActivityDetailsList();
    }

    @Override
    public void initWidget() {
        // srlRefresh and sdvGridView are assigned in initData, so that method must run before this
        // one.
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postActivityDetailsList();
            }
        });
        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postActivityDetailsList();
            }
        });
    }

    private void postActivityDetailsList() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.ActivityIdKey, activityId);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.ActivityDetailsListUrl, map, new Y_NetWorkSimpleResponse<GoodsActivityDetailsBean>() {
            @Override
            public void successResponse(GoodsActivityDetailsBean bean) {
                srlRefresh.setRefreshing(false);
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData().isIsLastPage())
                        sdvGridView.setPullLoadEnable(false);
                    else
                        sdvGridView.setPullLoadEnable(true);
                    if (bean.getData().getItems() != null) {
                        // Page 1 replaces the list so a pull-to-refresh drops the old rows, and
                        // later pages are appended.
                        if (page == 1) {
                            activityGoodsAdapter.setData(bean.getData().getItems());
                        } else
                            activityGoodsAdapter.addData(bean.getData().getItems());
                    }
                } else {
                    showToast(bean.getMsg());
                    // Example: after load-more moves page from 2 to 3, an error code brings it
                    // back to 2. On page 1 the guard keeps it from reaching 0.
                    if (page > 1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject object, int statusCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
                // Stops the spinner, undoes a load-more increment and shows the generic
                // network-error text.
                showToast(ActivityGoodsListActivity.this.getString(R.string.msg_networkerr));
            }
        }, GoodsActivityDetailsBean.class);
    }
}
