/*
 * Asks for a referrer's phone number during registration and checks it with the server before
 * moving on to CompleteInfoActivity. The token and mobile extras this activity received are passed
 * on unchanged. A successful check also adds the entered number. Skipping is possible only when
 * BaseApplication.isRefereeOpen is false.
 */
package com.prireren.xhxappshop.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.IsIaBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
    private EditText etPhone;
    private TextView tvSkipBtn;
    private boolean isIa = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_recommend);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setBarTransparent();
        setTitleBarViewTitle(R.string.input_recommend);
        tvSkipBtn = findViewById(R.id.tv_SkipBtn, true);
        findViewById(R.id.tv_NextBtn, true);
        etPhone = findViewById(R.id.et_Phone, false);
        TextView tvText = findViewById(R.id.tv_Text, false);
        // When the referee flag is on, the skip button and its text are hidden, so the user can
        // continue only with a number the server accepts.
        if (BaseApplication.isRefereeOpen) {
            tvSkipBtn.setVisibility(View.GONE);
            tvText.setVisibility(View.GONE);
        } else {
            tvSkipBtn.setVisibility(View.VISIBLE);
            tvText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_NextBtn:
                if (etPhone.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_input_phone));
                else if (!AppUtils.isMobile(etPhone.getText().toString().trim()))
                    showToast(getString(R.string.phone_err));
                else {
                    postIsIa();
                }
                break;
            case R.id.tv_SkipBtn:
                Bundle bundle = new Bundle();
                // Skipping passes on the incoming token and mobile extras without any referrer
                // number.
                bundle.putString(WebConfig.TokenKey, getIntent().getStringExtra(WebConfig.TokenKey));
                bundle.putString(WebConfig.MobileKey, getIntent().getStringExtra(WebConfig.MobileKey));
                startAct(CompleteInfoActivity.class, bundle);
                break;
        }
    }

    private void postIsIa() {
        showNetWorkState();
        Map<String, String> maps = new HashMap<>();
        maps.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        // Only the entered phone number is sent for the check.
        postData(WebConfig.IsIaUrl, maps, new Y_NetWorkSimpleResponse<IsIaBean>() {
            @Override
            public void successResponse(IsIaBean response) {
                dismissNetWorkState();
                // On success the entered number is added under IaMobileKey. The activity is not
                // finished, so it stays below CompleteInfoActivity in the back stack.
                if (response.getCode() == WebConfig.SuccessCode) {
                    Bundle bundle = new Bundle();
                    bundle.putString(WebConfig.TokenKey, getIntent().getStringExtra(WebConfig.TokenKey));
                    bundle.putString(WebConfig.MobileKey, getIntent().getStringExtra(WebConfig.MobileKey));
                    bundle.putString(WebConfig.IaMobileKey, etPhone.getText().toString().trim());
                    startAct(CompleteInfoActivity.class, bundle);
                } else {
                    showToast(response.getMsg());
                    dismissNetWorkState();
                }
            }

            @Override
            public void failResponse(JSONObject jsondata, int errorNo) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, IsIaBean.class);
    }
}
