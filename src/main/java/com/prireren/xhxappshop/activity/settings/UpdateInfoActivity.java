/*
 * Edits the user's nickname and saves it to the server. initData fills the field from the cached
 * BaseApplication.userBean. Tapping save posts the new name together with the cached head image
 * and sex. On success it writes the name back into userBean, returns RESULT_OK and closes.
 * postGetUserInfo refreshes uToken and userBean from the server when the response code matches
 * WebConfig.SuccessCode.
 */
package com.prireren.xhxappshop.activity.settings;

import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoActivity extends BaseActivity {
    private EditText etName;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_update_name);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.name);
        etName = findViewById(R.id.et_Name, false);
        // The returned view is not kept; tv_SaveBtn is the id widgetClick reacts to, and the next
        // line looks it up again to apply the skin background.
        findViewById(R.id.tv_SaveBtn, true);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_SaveBtn));
        if (BaseApplication.userBean != null && BaseApplication.userBean.getNickname() != null) {
            etName.setText(BaseApplication.userBean.getNickname());
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SaveBtn:
                // Blank or whitespace-only names are ignored without a message, and nothing is
                // sent when no user is cached; the name itself is later sent untrimmed.
                if (BaseApplication.userBean != null && !etName.getText().toString().trim().isEmpty()) {
                    postUpdateName();
                }
                break;
        }
    }

    private void postUpdateName() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.NicknameKey, etName.getText().toString());
        // The head image is sent only when present, while sex is always sent as its string form,
        // so the request repeats fields that are not being edited.
        if (BaseApplication.userBean.getHeadImgUrl() != null) {
            map.put(WebConfig.HeadImgUrlKey, BaseApplication.userBean.getHeadImgUrl());
        }
        map.put(WebConfig.SexKey, "" + BaseApplication.userBean.getSex());
        postData(WebConfig.UserInfoUpdateUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                dismissNetWorkState();
                // The cache is updated only after the server accepts, using the field text as it
                // is at that moment; RESULT_OK lets the caller know it can refresh.
                BaseApplication.userBean.setNickname(etName.getText().toString());
                showToast(getString(R.string.msg_updateout));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                dismissNetWorkState();
                showToast(msg);
            }

            // endResponse is treated as a network error and shows msg_networkerr after hiding the
            // progress state.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

    private void postGetUserInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetUserInfoUrl, map, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean userInfoBean) {
                dismissNetWorkState();
                // Token and user are replaced only on a success code; any other code leaves both
                // untouched.
                if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                    BaseApplication.uToken = userInfoBean.getData().getToken();
                    BaseApplication.userBean = userInfoBean.getData();
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int i) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, UserInfoBean.class);
    }
}
