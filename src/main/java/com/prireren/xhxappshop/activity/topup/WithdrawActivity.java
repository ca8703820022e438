/*
 * Loads the list returned by BaseDotListUrl for the current token and shows it in a list view with
 * paging turned off. A single request is issued from initData. On a success code the adapter
 * receives the data; otherwise the server message is toasted. Each callback hides the progress
 * state shown before the request.
 */
package com.prireren.xhxappshop.activity.topup;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.WithdrawAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.BaseDotList;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawActivity extends BaseActivity {

    private LoadListView llvLoadView;
    private WithdrawAdapter withdrawAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.withdraw);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Only one request is made, with no page number, so pull-to-load-more stays disabled.
        llvLoadView.setPullLoadEnable(false);
        // Created with no data; the list fills only after getBaseDotListInfoData succeeds.
        withdrawAdapter = new WithdrawAdapter(this, null);
        llvLoadView.setAdapter(withdrawAdapter);
        getBaseDotListInfoData();
    }

    /**
     * 获取网点信息
     */
    private void getBaseDotListInfoData() {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.BaseDotListUrl, params, new Y_NetWorkSimpleResponse<BaseDotList>() {
            @Override
            public void successResponse(BaseDotList baseDotList) {
                dismissNetWorkState();
                if (baseDotList.getCode() == WebConfig.SuccessCode) {
                    withdrawAdapter.setData(baseDotList.getData());
                } else {
                    showToast(baseDotList.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int responseErrCode) {
                dismissNetWorkState();
            }

            // This is the callback that reports a network error to the user; failResponse only
            // hides the progress state.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseDotList.class);
    }
}
