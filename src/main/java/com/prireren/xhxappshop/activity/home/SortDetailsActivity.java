/*
 * Lists the goods of one category in a staggered grid, with paging and three sort orders chosen
 * through SortView. initData reads the category id and the title text from the intent, and it
 * requests goods only when the category id is non-empty. Refresh, load-more and each SortView
 * callback change the shared state (page, newgood, sellnum, price) and then call
 * postGetGoodsByType, which sends all of it. Picking a sort resets the other two flags to -1 and
 * the page to 1, so at most one sort is active at a time. Responses replace or append items by
 * page number, and the page is rolled back when a later-page request does not succeed.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.SearchAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.SearchBean;
import com.prireren.xhxappshop.interfaces.isort.IGoodsSort;
import com.prireren.xhxappshop.view.SortView;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品子分类详细
 */
public class SortDetailsActivity extends BaseActivity {
    private SwipeRefreshLayout srlGridRefresh;
    private StaggeredGridView sdvGridView;
    private SortView sortView;

    private String searchStr = "";
    private SearchAdapter gridAdapter;

    private String typeId = "";
    private int page = 1;
    /**
     * Sort flags are sent as request parameters: -1 means unused, while 1 and 0 are the two states
     * toggled by repeated SortView taps.
     */
    private int newgood = -1;
    private int sellnum = -1;
    private int price = -1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_sort_details);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        srlGridRefresh = findViewById(R.id.srl_GridRefresh, false);
        sdvGridView = findViewById(R.id.sdv_GridView, false);
        sdvGridView.setPullLoadEnable(false);
        gridAdapter = new SearchAdapter(this, null);
        gridAdapter.setChooseType(0);
        sdvGridView.setAdapter(gridAdapter);

        sortView = findViewById(R.id.sv_sortview, false);
        typeId = getIntent().getStringExtra(WebConfig.TypeIdKey);
        // searchStr is used only as the title bar text.
        searchStr = getIntent().getStringExtra(StringConfig.SearchStr);
        setTitleBarViewTitle(searchStr);
        // The spinner is switched on before the category check, so it is on even when no request
        // is sent.
        srlGridRefresh.setRefreshing(true);
        // A null or empty category id skips the initial load and leaves the grid empty.
        if (typeId != null && typeId.length() > 0) {
            postGetGoodsByType();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {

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
        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postGetGoodsByType();
            }
        });

        sortView.setSortListener(new IGoodsSort() {
            @Override
            public void reflash() {
                // Reset clears every sort flag to -1, reloads page 1 and tells SortView to reset
                // with the key "all".
                page = 1;
                newgood = -1;
                sellnum = -1;
                price = -1;
                postGetGoodsByType();
                sortView.resetImageViewBG("all",0);
            }
            @Override
            public void orderByNewGood() {
                // The toggle goes from -1 or 0 to 1, and from 1 to 0; for example, taps give -1 →
                // 1 → 0 → 1. Any other value is left unchanged.
                switch (newgood) {
                    case -1:
                        newgood = 1;
                        break;
                    case 0:
                        newgood = 1;
                        break;
                    case 1:
                        newgood = 0;
                        break;
                }
                // Resetting the page and the other two flags means the server receives one active
                // sort and the results start from the first page.
                page = 1;
                sellnum = -1;
                price = -1;
                // SortView receives the key and the new state so it can update its indicator
                // before the request goes out.
                sortView.resetImageViewBG("newGood", newgood);
                postGetGoodsByType();
            }

            @Override
            public void orderBySellNum() {
                // Uses the same -1/0 → 1, 1 → 0 toggle as newgood.
                switch (sellnum) {
                    case -1:
                        sellnum = 1;
                        break;
                    case 0:
                        sellnum = 1;
                        break;
                    case 1:
                        sellnum = 0;
                        break;
                }
                page = 1;
                newgood = -1;
                price = -1;
                sortView.resetImageViewBG("sellNum", sellnum);
                postGetGoodsByType();
            }

            @Override
            public void orderByPrice() {
                // Uses the same -1/0 → 1, 1 → 0 toggle as the other two sorts.
                switch (price) {
                    case -1:
                        price = 1;
                        break;
                    case 0:
                        price = 1;
                        break;
                    case 1:
                        price = 0;
                        break;
                }
                page = 1;
                newgood = -1;
                sellnum = -1;
                sortView.resetImageViewBG("price", price);
                postGetGoodsByType();
            }
        });
    }

    private void postGetGoodsByType() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.GoodsTypeIdKey, typeId);
        map.put(WebConfig.PageNoKey, page + "");
        // Sort parameters use literal keys and decimal strings; after one price tap, the request
        // sends "newGood"="-1", "sellNum"="-1" and "price"="1".
        map.put("newGood", newgood + "");
        map.put("sellNum", sellnum + "");
        map.put("price", price + "");

        postData(WebConfig.GoodsListByTypeUrl, map, new Y_NetWorkSimpleResponse<SearchBean>() {
            @Override
            public void successResponse(SearchBean backDataBean) {
                srlGridRefresh.setRefreshing(false);
                if (backDataBean.getCode() == WebConfig.SuccessCode) {
                    // The load-more state is updated from isLastPage even when the items turn out
                    // to be null.
                    if (backDataBean.getData().isIsLastPage()) {
                        sdvGridView.setPullLoadEnable(false);
                    } else {
                        sdvGridView.setPullLoadEnable(true);
                    }

                    // Null items leave the adapter unchanged.
                    if (backDataBean.getData().getItems() != null) {
                        // Page 1 (the first load, a refresh or a new sort) replaces the grid
                        // contents, and later pages are appended.
                        if (page == 1) {
                            gridAdapter.setData(backDataBean.getData().getItems());
                        } else {
                            gridAdapter.addData(backDataBean.getData().getItems());
                        }
                    }
                } else {
                    showToast(backDataBean.getMsg());
                    // A non-success code undoes the onLoadMore increment so the next load-more
                    // retries the same page, and page stays at least 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonError, int errorCode) {
                srlGridRefresh.setRefreshing(false);
                // On failure, the page is rolled back in the same way as for a non-success code.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                // endResponse stops the spinner, steps the page back and shows the generic
                // network-error toast.
                srlGridRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
                showToast(getString(R.string.msg_networkerr));
            }
        }, SearchBean.class);
    }
}
