/*
 * Shows one paged, pull-to-refresh list of orders filtered by a status and a group flag, with a
 * delete action per row. The host sets the filter with setStatus and setIsGroup, and initData
 * sends the first request for page 1. Refresh, update and a successful delete reset page to 1,
 * while load-more increments it. getOrderListInfo is the single request path: it posts token,
 * page, status and the group flag, then replaces or appends adapter data. After a failed load it
 * steps page back so the same page is asked for again.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.OrderAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据订单的类型，状态请求并加载不同的数据
 */
public class MineOrderFragment extends FrameFragmentV4 {

    private SwipeRefreshLayout srlRefresh;//刷新
    private LoadListView llvLoadView;//列表
    private View view;
    /**
     * Incremented before a load-more request and decremented again if that request fails, so after
     * a failure it names the last page that loaded.
     */
    private int page = 1; //当前加载的页码
    private OrderAdapter orderAdapter;//我的订单的适配器
    private int status = 0;//订单状态
    /**
     * Sent as the isGroupon parameter. It stays an empty string until setIsGroup is called;
     * setIsGroup(1), for example, makes it "1".
     */
    private String groupFlag = "";//是否拼团
    /**
     * Used to look up the order id for a delete click by row position. Every page-1 response
     * replaces it.
     */
    private List<OrderBean.DataBean.ItemsBean> orderInfoBeanList;


    @Override
    protected View inflaterView(LayoutInflater mInflaterV4, ViewGroup mContainerV4, Bundle mSavedInstanceState) {
        view = mInflaterV4.inflate(R.layout.fragment_mine_order,mContainerV4,false);
        return view;
    }


    @Override
    protected void initData() {
        super.initData();
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        llvLoadView = findViewById(view, R.id.llv_LoadView, false);
        // Load-more stays off until a response reports that it is not the last page.
        llvLoadView.setPullLoadEnable(false);
        llvLoadView.setEmptyView(findViewById(view, R.id.iv_EmptyView, false));
        orderInfoBeanList = new ArrayList<>();
        // The adapter starts with no data, and the first successful response fills it.
        orderAdapter = new OrderAdapter(getActivity(), null);
        orderAdapter.setItemGoOrderDetail(true);
        llvLoadView.setAdapter(orderAdapter);
        srlRefresh.setRefreshing(true);
        // Sends the status set through setStatus before this point, or the default 0.
        getOrderListInfo(status);
        addClickListener();
    }

    private void addClickListener(){
        orderAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String childViewName, String childViewTag) {
                switch (childViewName){
                    // The adapter reports the clicked child as its view id turned into a string,
                    // so it is compared with R.id.tv_delete_order plus an empty string. Other
                    // child ids are ignored.
                    case R.id.tv_delete_order + "":
                        //删除订单
                        deleteOrderById(orderInfoBeanList.get(position).getId());
                        break;
                }
            }
        });
    }
    /**
     * Only stores the filter. The new value takes effect on the next request, for example through
     * update.
     */
    public void setStatus(int status){
        this.status = status;
    }

    public void setIsGroup(int isGroup){
        this.groupFlag = isGroup + "";
    }

    /**
     * Lets the host reload: shows the spinner and asks again for page 1 with the current status
     * and group flag.
     */
    public void update() {
        srlRefresh.setRefreshing(true);
        page = 1;
        getOrderListInfo(status);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        // Uses srlRefresh and llvLoadView, which initData assigns, so both must already be set
        // when this runs.
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getOrderListInfo(status);
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Moves to the next page before the request, and the failure handlers step it
                // back.
                page++;
                getOrderListInfo(status);
            }
        });

    }

    /**
     * 根据status获取相关订单信息
     */
    private void getOrderListInfo(int status) {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, page + "");
        params.put(WebConfig.OrderStatusKey,status+"");
        params.put("isGroupon",groupFlag);
        ((BaseActivity)getActivity())
                .postData(WebConfig.OrderListUrl, params, new Y_NetWorkSimpleResponse<OrderBean>() {
                    @Override
                    public void successResponse(OrderBean orderBean) {
                        srlRefresh.setRefreshing(false);
                        if (orderBean.getCode() == WebConfig.SuccessCode) {
                            // isIsLastPage decides whether load-more is offered; on the last page
                            // it is switched off.
                            if (orderBean.getData().isIsLastPage()) {
                                llvLoadView.setPullLoadEnable(false);
                            } else {
                                llvLoadView.setPullLoadEnable(true);
                            }
                            // Page 1 hands the list to the adapter, which keeps it as its own, so
                            // later pages appended by the adapter also reach the id list.
                            if (page == 1) {
                                orderAdapter.setData(orderBean.getData().getItems());
                                orderInfoBeanList = orderBean.getData().getItems();
                            } else {
                                orderAdapter.addData(orderBean.getData().getItems());
                            }
                        } else {
                            showToast(orderBean.getMsg());
                            // A failed load-more steps page back. If page 3 fails, page returns to
                            // 2 and the next load-more asks for 3 again; page 1 is never lowered.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }

                    @Override
                    public void failResponse(JSONObject jsonObject, int i) {
                        srlRefresh.setRefreshing(false);
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void endResponse() {
                        showToast(getResString(R.string.msg_networkerr));
                        srlRefresh.setRefreshing(false);
                        if (page > 1) {
                            page--;
                        }
                    }
                }, OrderBean.class);
    }


    /**
     * 根据ID删除订单
     */
    private void deleteOrderById(String id) {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.OrderIdKey,id);
        // Uses the static BaseActivity.postData, while the list request goes through the host
        // activity.
        BaseActivity.postData(WebConfig.DeleteOrderById, params, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity removeCarBusinessBean) {
                srlRefresh.setRefreshing(false);
                // On success the list reloads from page 1 so the deleted row disappears. A
                // non-success code only stops the spinner and shows no message.
                if (removeCarBusinessBean.getCode() == WebConfig.SuccessCode){
                    page = 1;
                    getOrderListInfo(status);
                    showToast(getResString(R.string.order_delete_suc));
                }
            }
            @Override
            public void failResponse(JSONObject jsonobj, int errflag) {
                showToast(getResString(R.string.order_delete_failed));
            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.order_delete_failed));
            }
        }, BaseEntity.class);
    }
}
