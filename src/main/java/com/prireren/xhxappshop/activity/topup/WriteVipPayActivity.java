/*
 * Pays a given amount to a recipient member card by transferring it from another card whose number
 * and password the user enters. The recipient's name and card number and the amount arrive in the
 * intent. The pay button checks both fields, then posts the transfer; on success it opens
 * TopUpSucceedActivity with the amount and closes itself.
 */
package com.prireren.xhxappshop.activity.topup;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WriteVipPayActivity extends BaseActivity {

    /**
     * Recipient name, recipient card number and amount, all taken from the intent and sent
     * unchanged with the transfer.
     */
    private String userName, userVipId, money;
    private EditText etVipID, etPwd;
    private TextView tvPayBtn;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_write_vip_pay);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.vip_pay);
        etVipID = findViewById(R.id.et_VipID, false);
        etPwd = findViewById(R.id.et_Pwd, false);
        tvPayBtn = findViewById(R.id.tv_PayBtn, true);
        userName = getIntent().getStringExtra(WebConfig.ToUserNameKey);
        userVipId = getIntent().getStringExtra(WebConfig.ToCardNumKey);
        money = getIntent().getStringExtra(WebConfig.AmountKey);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_PayBtn:
                if (etVipID.getText().toString().trim().isEmpty()){
                    showToast("请输入会员卡号");
                } else if (etPwd.getText().toString().trim().isEmpty()){
                    showToast("请输入卡号密码");
                }else{
                    // The button stays disabled while the request is in flight so repeated taps
                    // cannot post the same transfer twice; each of the three callbacks enables it
                    // again.
                    tvPayBtn.setEnabled(false);
                    getTransferData();
                }

                break;
        }
    }


    private void getTransferData(){
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        // Only the MD5 digest of the password field is sent, under FromYktPass.
        String upass = MD5Utils.makeMD5(etPwd.getText().toString());
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.ToUserNameKey, userName);
        map.put(WebConfig.ToCardNumKey, userVipId);
        // The From keys carry the card typed on this screen, while the To keys carry the recipient
        // from the intent.
        map.put(WebConfig.FromCardNumKey, etVipID.getText().toString().trim());
        map.put(WebConfig.FromYktPass, upass);
        map.put(WebConfig.AmountKey, money);
        postData(WebConfig.TransferPayUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                showToast(msg);
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();

                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.AmountKey, money);
                // finish follows startAct so that going back from the success screen does not
                // return to this form.
                startAct(TopUpSucceedActivity.class,bundle);
                finish();

            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                showToast(msg);
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                tvPayBtn.setEnabled(true);
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }
}
