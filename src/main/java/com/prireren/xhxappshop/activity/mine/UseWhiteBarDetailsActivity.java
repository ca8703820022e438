/*
 * Shows a paged history list fetched from WhiteBarListUrl, with pull-to-refresh and load-more.
 * postWhiteBarList sends the token and the current page; a refresh resets page to 1 so the
 * response replaces the list, while load-more increments page so the response is appended.
 * Load-more is enabled only while the server reports that the last page has not been reached, and
 * every callback stops the refresh spinner. On an error response or a failure, page steps back so
 * the next load-more asks for the same page again.
 */
package com.prireren.xhxappshop.activity.mine;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.UseWhiteBarListAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.WhiteBarDetailsBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用白条明细
 */

public class UseWhiteBarDetailsActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;//刷新控件
    private LoadListView llvLoadView;
    /**
     * Shared by the refresh and load-more listeners and the request callbacks.
     */
    private int page = 1;//页码
    private UseWhiteBarListAdapter useWhiteBarListAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_use_white_bar_details);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.user_white_bar_details);

        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until a response shows that more pages exist.
        llvLoadView.setPullLoadEnable(false);
        useWhiteBarListAdapter = new UseWhiteBarListAdapter(this, null);
        llvLoadView.setAdapter(useWhiteBarListAdapter);
        postWhiteBarList();
        // Shows the spinner for the first load; every callback clears it.
        srlRefresh.setRefreshing(true);
    }


    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the list instead of appending to it.
                page = 1;
                postWhiteBarList();
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request; the callbacks undo it on failure, e.g. page 3
                // failing goes back to 2, and the next load-more asks for 3 again.
                page++;
                postWhiteBarList();
            }
        });
    }


    /**
     * 白条使用列表
     */
    public void postWhiteBarList() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.WhiteBarListUrl, map, new Y_NetWorkSimpleResponse<WhiteBarDetailsBean>() {
            @Override
            public void successResponse(WhiteBarDetailsBean json) {
                srlRefresh.setRefreshing(false);
                if (json.getCode() == WebConfig.SuccessCode) {
                    // Turning load-more off on the last page stops onLoadMore from requesting
                    // pages beyond the end.
                    if (json.getData().isIsLastPage()) {//判断是否是最后一页
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }
                    // Page 1 replaces the adapter's data; later pages are appended.
                    if (page == 1) {
                        useWhiteBarListAdapter.setData(json.getData().getItems());
                    } else {
                        useWhiteBarListAdapter.addData(json.getData().getItems());
                    }
                } else {
                    showToast(json.getMsg());
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
                // Rolls back the page increment, never below 1.
                if (page > 1) {
                    page--;
                }
            }
        }, WhiteBarDetailsBean.class);
    }
}
