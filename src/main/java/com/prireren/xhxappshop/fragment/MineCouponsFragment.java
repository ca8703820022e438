/*
 * Shows the user's coupons filtered by a status chosen by the host: 0 shows all, 1 unused, 2 used
 * and 3 expired. The whole list is fetched in one unpaged request and split on the client by each
 * coupon's own status, so refresh, item clicks and the initial load all just refetch. setStatus
 * must be called before data arrives, because initCouponList reads it on every response. initData
 * finds the views and creates the adapter that initWidget then attaches listeners to, so initData
 * must run first.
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
import com.prireren.xhxappshop.adapter.CouponsAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CouponListBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MineCouponsFragment extends FrameFragmentV4 {
    private View view;
    /**
     * 0 shows every coupon and 1, 2 and 3 pick one group; any other value leaves the adapter
     * unchanged on each response.
     */
    private int status = 0;
    private CouponsAdapter couponsAdapter;
    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_coupons, container, false);
        return view;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    protected void initData() {
        super.initData();
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        llvLoadView = findViewById(view, R.id.llv_LoadView, false);
        // Load-more is never turned on here, as the list is not paged.
        llvLoadView.setPullLoadEnable(false);
        couponsAdapter = new CouponsAdapter(getActivity(), null);
        llvLoadView.setAdapter(couponsAdapter);
        // The spinner is cleared by any of the three callbacks.
        srlRefresh.setRefreshing(true);
        getCouponListData();
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCouponListData();
            }
        });
        // A click on any item, whatever its position or type, reloads the whole list.
        couponsAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String type, String data) {
                getCouponListData();
            }
        });
    }

    /**
     * Buckets the coupons by their status field and hands one bucket, or the full list, to the
     * adapter.
     */
    private void initCouponList(List<CouponListBean.DataBean> couponsList) {
        // A null list leaves the adapter showing its previous rows.
        if (couponsList == null) {
            return;
        }
        List<CouponListBean.DataBean> notUser = new ArrayList<>();
        List<CouponListBean.DataBean> used = new ArrayList<>();
        List<CouponListBean.DataBean> shixiao = new ArrayList<>();
        for (int i = 0; i < couponsList.size(); i++) {
            // Coupons with a status other than 1, 2 or 3 join no bucket and appear only when
            // status is 0.
            switch (couponsList.get(i).getStatus()) {
                case 1:
                    notUser.add(couponsList.get(i));   //未使用
                    break;
                case 2:
                    used.add(couponsList.get(i));    //已使用
                    break;
                case 3:
                    shixiao.add(couponsList.get(i));   //已失效
                    break;
            }
        }
        // E.g. coupon statuses [1, 3, 1] with status 1 show two coupons; with status 0 all three
        // are shown in server order.
        switch (status) {
            case 0:
                couponsAdapter.setData(couponsList);
                break;
            case 1:
                couponsAdapter.setData(notUser);
                break;
            case 2:
                couponsAdapter.setData(used);
                break;
            case 3:
                couponsAdapter.setData(shixiao);
                break;
        }
    }

    /**
     * 获取优惠卷列表信息
     */
    public void getCouponListData() {
        ((BaseActivity) getActivity()).showNetWorkState();
        // Only the token is sent, with no page number, matching the single unpaged list this
        // fragment shows.
        Map<String, String> params = new HashMap<String, String>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        BaseActivity.postData(WebConfig.CuscouponListUrl, params, new Y_NetWorkSimpleResponse<CouponListBean>() {
            @Override
            public void successResponse(CouponListBean couponListBean) {
                srlRefresh.setRefreshing(false);
                // The activity check skips dismissing the indicator when the fragment was detached
                // before the response arrived.
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).dismissNetWorkState();
                if (couponListBean.getCode() == WebConfig.SuccessCode)
                    initCouponList(couponListBean.getData());
                else
                    showToast(couponListBean.getMsg());
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {
                srlRefresh.setRefreshing(false);
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).dismissNetWorkState();
                // Unlike failResponse, this path also shows the network-error toast.
                showToast(getResString(R.string.msg_networkerr));
            }
        }, CouponListBean.class);
    }
}
