/*
 * Results screen that fetches goods matching a search string one page at a time and shows them in
 * a staggered grid or a list. initData reads the search type and text from the intent, titles the
 * screen with the text and starts the first fetch when the text is non-empty. Pull-to-refresh in
 * either view resets page to 1, and load-more raises it. postGetGoodsByType sends the current page
 * and either replaces or appends to dataBeanList, rolling page back on failure. The form button
 * swaps the visible view and hands dataBeanList to that view's adapter.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.SearchAdapter;
import com.prireren.xhxappshop.adapter.SearchListAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.SearchBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchDetailsActivity extends BaseActivity {

    private SwipeRefreshLayout srlGridRefresh;
    private SwipeRefreshLayout srlListRefresh;
    private StaggeredGridView sdvGridView;
    private LoadListView llvLoadView;
    private ImageView ivForm;
    private TextView tvEmpty;

    private SearchAdapter gridAdapter;
    private SearchListAdapter listAdapter;
    private List<GoodsInfoBean.DataBean> dataBeanList;

    private String searchStr = "";
    /**
     * Chooses which adapter receives new pages and which refresh layout is visible.
     */
    private int type = 1; // 1 图文 2列表
    /**
     * Starts at 1. Load-more raises it before the request, and the failure branches lower it
     * again.
     */
    private int page = 1;
    private int searchType = 2;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_search_details);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        srlGridRefresh = findViewById(R.id.srl_GridRefresh, false);
        srlListRefresh = findViewById(R.id.srl_ListRefresh, false);
        sdvGridView = findViewById(R.id.sdv_GridView, false);


        // Stays empty until a response arrives with null items. It is the grid's empty view.
        tvEmpty = findViewById(R.id.tv_EmptyView, false);
        tvEmpty.setText("");
        // Load-more stays off until a response reports that this is not the last page.
        sdvGridView.setPullLoadEnable(false);
        sdvGridView.setEmptyView(tvEmpty);

        llvLoadView = findViewById(R.id.llv_LoadView, false);
        llvLoadView.setPullLoadEnable(false);
        ivForm = findViewById(R.id.iv_Form, true);

        gridAdapter = new SearchAdapter(this, null);
        gridAdapter.setChooseType(0);
        sdvGridView.setAdapter(gridAdapter);

        listAdapter = new SearchListAdapter(this, null);
        llvLoadView.setAdapter(listAdapter);

        // Defaults to 2 when the extra is missing, the same value as the field's initial one.
        searchType = getIntent().getIntExtra(WebConfig.SearchTypeKey,2);
        searchStr = getIntent().getStringExtra(StringConfig.SearchStr);

        setTitleBarViewTitle(searchStr);
        // With a null or empty string, no request is made and no spinner is shown.
        if (searchStr != null && searchStr.length() > 0) {
            srlGridRefresh.setRefreshing(true);
            postGetGoodsByType();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_Form:
                if (type == 1) {
                    ivForm.setImageResource(R.mipmap.tupian);
                    type = 2;
                    srlListRefresh.setVisibility(View.VISIBLE);
                    srlGridRefresh.setVisibility(View.GONE);
                    // The view being shown gets the current dataBeanList, so a page fetched while
                    // the other view was visible also appears here.
                    listAdapter.setData(dataBeanList);
                } else {
                    ivForm.setImageResource(R.mipmap.tuwen);
                    type = 1;
                    srlListRefresh.setVisibility(View.GONE);
                    srlGridRefresh.setVisibility(View.VISIBLE);
                    gridAdapter.setData(dataBeanList);
                }
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlGridRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postGetGoodsByType();
            }
        });

        srlListRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postGetGoodsByType();
            }
        });

        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Raised before the request. If the request fails, postGetGoodsByType lowers it
                // again.
                page++;
                postGetGoodsByType();
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postGetGoodsByType();
            }
        });
    }


    /**
     * Sends the token, the search string, the search type and the page number. Both refresh
     * spinners are stopped on every outcome, whichever view is visible.
     */
    private void postGetGoodsByType() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.GoodsNameKey, searchStr);
        map.put(WebConfig.SearchTypeKey, searchType + "");
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.QueryGoodsUrl, map, new Y_NetWorkSimpleResponse<SearchBean>() {
            @Override
            public void successResponse(SearchBean obj) {
                srlGridRefresh.setRefreshing(false);
                srlListRefresh.setRefreshing(false);
                if (obj.getCode() == WebConfig.SuccessCode) {
                    // Load-more is switched on or off in both views together, according to the
                    // response's last-page flag.
                    if (obj.getData().isIsLastPage()) {
                        sdvGridView.setPullLoadEnable(false);
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        sdvGridView.setPullLoadEnable(true);
                        llvLoadView.setPullLoadEnable(true);
                    }

                    if (obj.getData().getItems() != null) {
                        // Page 1 replaces dataBeanList and gives it to the visible adapter. Later
                        // pages are appended to dataBeanList, and the visible adapter is only
                        // notified.
                        if (page == 1) {
                            dataBeanList = obj.getData().getItems();
                            if (type == 1) {
                                gridAdapter.setData(obj.getData().getItems());
                            } else {
                                listAdapter.setData(obj.getData().getItems());
                            }
                        } else {
                            dataBeanList.addAll(obj.getData().getItems());
                            if (type == 1) {
                                gridAdapter.notifyDataSetChanged();
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Null items set the empty text and leave the current data as it is. Only
                        // the grid has tvEmpty as its empty view.
                        tvEmpty.setText(getResources().getString(R.string.has_no_this_goods));

                    }
                } else {
                    showToast(obj.getMsg());
                    // Rolling back means the next load-more asks for the same page again. For
                    // example, page 2 fails, page goes back to 1, and the next scroll requests 2
                    // again. It never drops below 1.
                    if (page > 1) page--;
                }
            }

            @Override
            public void failResponse(JSONObject errorObj, int errorCode) {
                srlGridRefresh.setRefreshing(false);
                srlListRefresh.setRefreshing(false);
                if (page > 1) page--;
            }

            @Override
            public void endResponse() {
                srlGridRefresh.setRefreshing(false);
                srlListRefresh.setRefreshing(false);
                // Same rollback as the other failure branches, plus a network error toast.
                if (page > 1) page--;
                showToast(getString(R.string.msg_networkerr));
            }
        }, SearchBean.class);
    }
}
