/*
 * Searches the user's orders by goods name and lists the matches with refresh and load-more. The
 * search button, swipe-refresh and load-more each read the trimmed text in edtContent and call
 * getOrderListInfoBySearch with the shared pageIndex. The first two reset it to 1 and load-more
 * raises it by one. Each reply replaces the adapter data on page 1, appends it otherwise, and sets
 * load-more from the last-page flag; failures roll pageIndex back.
 */
package com.prireren.xhxappshop.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.OrderAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单搜索
 */

public class SearchOrderActivity extends BaseActivity {

    /*ui*/
    private EditText edtContent;
    private TextView tvSearchBtn;
    private ImageView ivBack;

    private SwipeRefreshLayout srlRefresh;
    private LoadListView lvOrder;

    /**
     * The 1-based page sent as PageNoKey; every rollback checks pageIndex > 1, so it never goes
     * below 1.
     */
    private int pageIndex = 1;

    private OrderAdapter orderAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_search);
    }

    @Override
    public void initData() {
        super.initData();
        ivBack = findViewById(R.id.iv_BackArrow, true);
        tvSearchBtn = findViewById(R.id.tv_SearchBtn,true);
        edtContent = findViewById(R.id.et_Search, false);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        lvOrder = findViewById(R.id.llv_LoadView,false);
        // Load-more stays off until a search reply reports more pages.
        lvOrder.setPullLoadEnable(false);

        orderAdapter = new OrderAdapter(this,null);
        orderAdapter.setItemGoOrderDetail(true);
        lvOrder.setAdapter(orderAdapter);
        // widgetClick attaches the refresh and load-more listeners, so a pull works before the first tap.
        widgetClick(srlRefresh);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The id of srlRefresh matches neither case, so the call from initData skips the switch
        // and only attaches the listeners.
        switch (v.getId()){
            case R.id.iv_BackArrow:{
                finish();
                break;
            }
            case R.id.tv_SearchBtn:{
                // A new search starts from page 1 so its reply replaces the previous results
                // instead of being appended.
                pageIndex = 1;
                getOrderListInfoBySearch(0,edtContent.getText().toString().trim());
                break;
            }
        }

        // These listeners are attached inside widgetClick. initData calls it once so that refresh and
        // load-more have a handler before any click, and each click replaces the handlers.
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getOrderListInfoBySearch(0,edtContent.getText().toString().trim());
            }
        });

        lvOrder.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Load-more reads the box again, so text edited without pressing search is sent
                // along with the next page number.
                pageIndex++;
                getOrderListInfoBySearch(0,edtContent.getText().toString().trim());
            }
        });

        orderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int view, String orderId, String GoodId) {
            }
        });
    }

    /**
     * 获得订单列表信息 0 搜索结果 可分页加载
     * @param orderStatus
     */
    private void getOrderListInfoBySearch(int orderStatus, String goodsName){

        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey,String.valueOf(pageIndex));
        // The order status field is always sent as "0", whatever orderStatus holds.
        map.put(WebConfig.OrderStatusKey,"0");
        // An empty search box sends an empty goodsName as it is.
        map.put("goodsName",goodsName);

        postData(WebConfig.OrderListUrl, map, new Y_NetWorkSimpleResponse<OrderBean>() {
            @Override
            public void successResponse(OrderBean jsonResult) {
                srlRefresh.setRefreshing(false);
                if (jsonResult.getCode() == WebConfig.SuccessCode){
                    if(jsonResult.getData().isIsLastPage()){
                        lvOrder.setPullLoadEnable(false);
                    }else{
                        lvOrder.setPullLoadEnable(true);
                    }

                    // Page 1 replaces the list and later pages are appended after the rows already
                    // shown.
                    if(pageIndex == 1){
                        orderAdapter.setData(jsonResult.getData().getItems());
                    }else{
                        orderAdapter.addData(jsonResult.getData().getItems());
                    }
                }else{
                    showToast(jsonResult.getMsg());
                    // Rolls back a rejected load-more so it is retried: page 3 rejected returns to
                    // 2, and the next scroll asks for 3 again.
                    if(pageIndex>1){
                        pageIndex--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {
                srlRefresh.setRefreshing(false);
                if(pageIndex>1){
                    pageIndex--;
                }
            }

            @Override
            public void endResponse() {
                // Neither failure callback here shows a toast; both stop the spinner and roll the
                // page back.
                srlRefresh.setRefreshing(false);
                if(pageIndex>1){
                    pageIndex--;
                }
            }
        }, OrderBean.class);
    }
}
