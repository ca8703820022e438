/*
 * Shows one paged list of orders, either returns (intent type 1, the default) or the user's
 * evaluations (any other type); the choice is made once in initData. getManageListInfo posts the
 * token and the current page; page 1 replaces the adapter data and later pages are appended.
 * Pull-to-refresh resets to page 1, and load-more raises the page before asking. A failed load
 * rolls the page back, and a RESULT_OK from a screen started with request code Update reloads from
 * page 1.
 */
package com.prireren.xhxappshop.activity.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.OrderAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderManageActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    /**
     * 1-based page number shared by refresh, load-more, the response callbacks and
     * onActivityResult.
     */
    private int page = 1;
    private OrderAdapter orderAdapter;
    private int type = 1;
    /**
     * Request code matched in onActivityResult to decide whether to reload.
     */
    public static final int Update = 0x00000001;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_return_goods);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();


        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until a successful response reports that the list is not on its last
        // page.
        llvLoadView.setPullLoadEnable(false);
        type = getIntent().getIntExtra(StringConfig.TypeKey, 1);

        // The spinner shows during the first load and is cleared by whichever callback answers.
        srlRefresh.setRefreshing(true);
        if (type == 1) {
            setTitleBarViewTitle(R.string.return_goods);
            getManageListInfo(WebConfig.ReturnListUrl);
            orderAdapter = new OrderAdapter(this, null);
            // Type 2 for returns and type 3 for evaluations set up the shared OrderAdapter for
            // each list.
            orderAdapter.setType(2);
            llvLoadView.setAdapter(orderAdapter);
        } else {
            setTitleBarViewTitle(R.string.mine_evaluate);
            getManageListInfo(WebConfig.AppraiseListUrl);
            orderAdapter = new OrderAdapter(this, null);
            orderAdapter.setType(3);
            llvLoadView.setAdapter(orderAdapter);
        }

    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                if (type == 1) {
                    getManageListInfo(WebConfig.ReturnListUrl);
                } else {
                    getManageListInfo(WebConfig.AppraiseListUrl);
                }
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request so the request map carries it, and every
                // failure path lowers it again. For example, with page 2 loaded, load-more asks
                // for page 3; if that fails, page returns to 2 and the next load-more asks for 3
                // again.
                page++;
                if (type == 1) {
                    getManageListInfo(WebConfig.ReturnListUrl);
                } else {
                    getManageListInfo(WebConfig.AppraiseListUrl);
                }
            }
        });
    }

    private void getManageListInfo(String Url) {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");

        postData(Url, map, new Y_NetWorkSimpleResponse<OrderBean>() {
            @Override
            public void successResponse(OrderBean o) {
                srlRefresh.setRefreshing(false);
                if (o.getCode() == WebConfig.SuccessCode) {
                    // The server's last-page flag decides whether further load-more is offered.
                    if (o.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }
                    if (page == 1) {
                        orderAdapter.setData(o.getData().getItems());
                    } else {
                        orderAdapter.addData(o.getData().getItems());
                    }
                } else {
                    showToast(o.getMsg());
                    // The guard keeps the counter from dropping below 1 when a first-page request
                    // fails.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int errorCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }
        }, OrderBean.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Update && resultCode == RESULT_OK) {
            // Starting again at page 1 makes the reply replace the whole list instead of being
            // appended to it.
            page = 1;
            if (type == 1) {
                getManageListInfo(WebConfig.ReturnListUrl);
            } else {
                getManageListInfo(WebConfig.AppraiseListUrl);
            }
        }
    }
}
