/*
 * Shows the user's red packets for one status in a single-page list with pull-to-refresh. The host
 * sets the status with setStatus, initData shows the spinner and calls getUserRedPacketData, and
 * each refresh calls it again with the same status. There is no paging: load-more is switched off
 * and never switched back on, and each successful reply replaces the adapter's data.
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
import com.prireren.xhxappshop.adapter.RedPacketAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserRedPacket;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 我的红包fragment对象
 */

public class MineRedPacketFragment extends FrameFragmentV4 {
    private SwipeRefreshLayout srlRefresh;
    private LoadListView llvLoadView;
    private View view;
    private RedPacketAdapter redPacketAdapter;//我的红包的适配器
    /**
     * Sent as the status parameter. It is 0 until setStatus changes it.
     */
    private int status = 0;//红包状态


    @Override
    protected View inflaterView(LayoutInflater mInflaterV4, ViewGroup mContainerV4, Bundle mSavedInstanceState) {
        view = mInflaterV4.inflate(R.layout.fragment_mine_redpacket_layout,mContainerV4,false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        srlRefresh = findViewById(view,R.id.srl_refresh,false);
        llvLoadView = findViewById(view,R.id.llv_redpacket,false);
        // The list has no paging, so load-more is turned off and nothing turns it back on.
        llvLoadView.setPullLoadEnable(false);
        llvLoadView.setEmptyView(findViewById(view,R.id.tv_empty_view,false));
        // Created with no data, and the first successful reply fills it.
        redPacketAdapter = new RedPacketAdapter(getContext(),null);
        llvLoadView.setAdapter(redPacketAdapter);
        srlRefresh.setRefreshing(true);
        getUserRedPacketData();
    }

    /**
     * Only stores the value. initData sends its first request with whatever status is set then, so
     * later changes need a call to getUserRedPacketData to load.
     */
    public void setStatus(int status){
        this.status = status;
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the whole list for the current status.
                getUserRedPacketData();
            }
        });
    }

    /**
     * 获取红包数据
     */
    public void getUserRedPacketData() {
        Map<String,String> params = new HashMap<>();
        params.put(WebConfig.TokenKey,BaseApplication.uToken);
        // The parameter key is the literal "status", not a WebConfig constant.
        params.put("status",""+status);
        BaseActivity.postData(WebConfig.GetUserRedpacketByStatusUrl,
                params, new Y_NetWorkSimpleResponse<UserRedPacket>() {
                    @Override
                    public void successResponse(UserRedPacket userRedPacket) {
                        srlRefresh.setRefreshing(false);
                        if (userRedPacket.getCode() == WebConfig.SuccessCode){
                            // A success reply with null data leaves the previous list in place.
                            // Otherwise the adapter's data is replaced, not appended.
                            if (userRedPacket.getData() != null){
                                redPacketAdapter.setData(userRedPacket.getData());
                            }
                        }else{
                            showToast(userRedPacket.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject jsonobj, int errflag) {
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void endResponse() {
                        // Both failure paths stop the spinner, but only endResponse shows the
                        // network error message.
                        srlRefresh.setRefreshing(false);
                        showToast(getString(R.string.msg_networkerr));
                    }
                },UserRedPacket.class);
    }




}
