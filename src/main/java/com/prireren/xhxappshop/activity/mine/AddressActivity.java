/*
 * Shows the signed-in user's shipping addresses and, when opened with type 1, lets the user pick
 * one to send back to the caller. initData reads the mode, binds an empty adapter and requests the
 * list. Swipe-to-refresh, load-more and an OK result from the add-address screen each call
 * postGetAddressListUrl again, and that call hands the server list to the adapter. A picked
 * address is returned through setResult only when its town and village are filled in; otherwise a
 * dialog asks the user to complete it.
 */
package com.prireren.xhxappshop.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.AddressManageAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AddressBean;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddressActivity extends BaseActivity {
    /**
     * Request code used when starting the add-address screen; onActivityResult reloads the list
     * only when this code comes back with RESULT_OK.
     */
    public static final int UpdateAddress = 1;

    private SwipeRefreshLayout srlRefresh;

    private LoadListView llvLoadView;

    private AddressManageAdapter addressManageAdapter;

    /**
     * Mode read from the launching intent under StringConfig.TypeKey. A value of 1 turns item
     * clicks into address selection; with the default 0, item clicks do nothing.
     */
    private int type = 0;

    /**
     * Page counter, set back to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_address);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.select_address);
        SkinUtils.setViewBackDrawable(this, findViewById(R.id.tv_AddBtn));

        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        llvLoadView.setPullLoadEnable(false);
        findViewById(R.id.tv_AddBtn, true);

        // The adapter starts with no data and is filled when the first postGetAddressListUrl
        // response carries the success code.
        addressManageAdapter = new AddressManageAdapter(this, null);
        llvLoadView.setAdapter(addressManageAdapter);

        type = getIntent().getIntExtra(StringConfig.TypeKey, 0);

        postGetAddressListUrl();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_AddBtn:
                Bundle bundle = new Bundle();
                // Opens the add-address screen in add mode. It uses the same TypeKey this activity
                // reads, but here the value is a string.
                bundle.putString(StringConfig.TypeKey, StringConfig.AddKey);
                startAct(AddAddressActivity.class, bundle, UpdateAddress);
                break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postGetAddressListUrl();
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                postGetAddressListUrl();
            }
        });

        llvLoadView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In selection mode an address without a town or a village cannot be returned. The
                // user gets a prompt instead, and the screen stays open.
                if (type == 1) {
                    //预订单地址选择，直接选择的地址进行下单配送；
                    if (TextUtils.isEmpty(addressManageAdapter.getItemData(position).getTown())
                            || TextUtils.isEmpty(addressManageAdapter.getItemData(position).getVillage())) {
                        showUpdataAddressDialog();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(StringConfig.IdKey, addressManageAdapter.getItemData(position).getId());
                        intent.putExtra(StringConfig.NameKey, addressManageAdapter.getItemData(position).getName());
                        intent.putExtra(StringConfig.PhoneKey, addressManageAdapter.getItemData(position).getPhonenum());
                        // The address goes out as one string that joins province, city, zone,
                        // town, village and detail with no separator, so parts "A", "B" and "C"
                        // become "ABC".
                        intent.putExtra(StringConfig.AddressKey,
                                addressManageAdapter.getItemData(position).getProvince()
                                        + addressManageAdapter.getItemData(position).getCity()
                                        + addressManageAdapter.getItemData(position).getZone()
                                        + addressManageAdapter.getItemData(position).getTown()
                                        + addressManageAdapter.getItemData(position).getVillage()
                                        + addressManageAdapter.getItemData(position).getDetail());
                        // RESULT_OK with the id, name, phone and joined address gives the caller
                        // the chosen address, and finish closes the picker.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UpdateAddress && resultCode == RESULT_OK) {
            postGetAddressListUrl();
        }
    }

    /**
     * 完善地址提示弹框
     */
    private void showUpdataAddressDialog() {
        // Information-only dialog: its one button just dismisses it and leaves the list unchanged,
        // so the user can pick another address.
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(getResources().getString(R.string.tip))
                .setMessage(getResources().getString(R.string.address_tip2))
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * 获取收货地址列表
     */
    private void postGetAddressListUrl() {
        Map<String, String> params = new HashMap<String, String>();
        // The request carries only the session token from BaseApplication, so the server decides
        // which addresses belong to the user.
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetAddressListUrl, params, new Y_NetWorkSimpleResponse<AddressBean>() {
            @Override
            public void successResponse(AddressBean bean) {
                // Every callback below stops the refresh spinner, whichever way the request ends.
                srlRefresh.setRefreshing(false);
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // A success code hands the server list to the adapter. Any other code shows
                    // the server's message and keeps the current list.
                    addressManageAdapter.setData(bean.getData());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject resFail, int code) {
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                showToast(getString(R.string.msg_networkerr));
            }
        }, AddressBean.class);
    }
}
