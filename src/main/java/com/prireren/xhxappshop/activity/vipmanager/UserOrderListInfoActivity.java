/*
 * Lists the orders for a card number and password received in the intent, one page per request,
 * with pull-to-refresh and load-more. pageIndex is the page being requested: refresh resets it to
 * 1, and load-more increments it before the request. Each failure path steps it back when it is
 * above 1, so the same page is retried. Successful pages accumulate in orderInfoBeanList, which is
 * cleared when the server marks a page as first, and the whole list goes to the adapter each time.
 */
package com.prireren.xhxappshop.activity.vipmanager;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.OrderAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserOrderListInfoActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadListView loadListView;
    private OrderAdapter orderAdapter;
    /**
     * Holds every item loaded across pages; the adapter is always given this list as a whole.
     */
    private List<OrderBean.DataBean.ItemsBean> orderInfoBeanList;
    /**
     * 1-based page number sent as PageNoKey.
     */
    private int pageIndex = 1;
    private String cardNumber, cardPwd; //卡号，密码

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_user_order_list_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.order_info);
        swipeRefreshLayout = findViewById(R.id.srl_refresh, false);
        loadListView = findViewById(R.id.llv_user_order, false);
        // Load-more starts disabled and is turned on only after a response reports that the
        // current page is not the last.
        loadListView.setPullLoadEnable(false);
        cardNumber = getIntent().getStringExtra(WebConfig.YktCardNumKey);
        cardPwd = getIntent().getStringExtra(WebConfig.PassWordKey);
        orderInfoBeanList = new ArrayList<>();
        orderAdapter = new OrderAdapter(this, null);
        orderAdapter.setItemGoOrderDetail(false);
        loadListView.setAdapter(orderAdapter);
        getOrderListInfo();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getOrderListInfo();
            }
        });
        loadListView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                getOrderListInfo();
            }
        });
    }

    /**
     * 获取用户订单信息数据
     */
    private void getOrderListInfo(){
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, String.valueOf(pageIndex));
        params.put(WebConfig.YktCardNumKey, cardNumber);
        params.put(WebConfig.PassWordKey, cardPwd);
        // Order status is always sent as the fixed value "0".
        params.put(WebConfig.OrderStatusKey, "0");
        postData(WebConfig.GetOrderListByYKTNumber, params, new Y_NetWorkSimpleResponse<OrderBean>() {
            @Override
            public void successResponse(OrderBean orderBean) {
                swipeRefreshLayout.setRefreshing(false);
                if (orderBean.getCode() == WebConfig.SuccessCode) {
                    if (orderBean.getData().isIsLastPage()){
                        loadListView.setPullLoadEnable(false);
                    }else {
                        loadListView.setPullLoadEnable(true);
                    }
                    // Clearing depends on the server's first-page flag rather than on pageIndex,
                    // so a refresh replaces the list while later pages are appended to it.
                    if (orderBean.getData().isIsFirstPage()) {
                        orderInfoBeanList.clear();
                    }
                    if (orderBean.getData().getItems() != null) {
                        orderInfoBeanList.addAll(orderBean.getData().getItems());
                    }
                    orderAdapter.setData(orderInfoBeanList);
                } else {
                    showToast(orderBean.getMsg());
                    // Rolls back the increment done by onLoadMore. For example, if loading page 3
                    // fails, pageIndex returns to 2 and the next load-more asks for page 3 again;
                    // page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int responseErrCode) {
                swipeRefreshLayout.setRefreshing(false);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            // Stops the refresh indicator and rolls back the page like failResponse, and is the
            // only callback here that shows the network error.
            @Override
            public void endResponse() {
                showToast(getResources().getString(R.string.msg_networkerr));
                swipeRefreshLayout.setRefreshing(false);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        }, OrderBean.class);
    }
}
