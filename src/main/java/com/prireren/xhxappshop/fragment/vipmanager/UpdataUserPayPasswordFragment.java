/*
 * Changes a member's payment password by card number. widgetClick runs checked, which stops at the
 * first empty field or mismatch and shows its message. updataInfo then posts the token, the card
 * number and the makeMD5 values of the old and new passwords to the same update-by-card URL used
 * for base info. Only a success response clears the four fields; failures leave them in place.
 */
package com.prireren.xhxappshop.fragment.vipmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe：修改支付密码
 */

public class UpdataUserPayPasswordFragment extends FrameFragmentV4 {

    private View view;
    private EditText edtCardNumber;
    private EditText edtOldPwd;
    private EditText edtNewPwd;
    private EditText edtConfirmPwd;
    private TextView btnUpdata;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_updata_user_pay_pwd_layout, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        edtCardNumber = findViewById(view, R.id.et_card_number, false);
        edtOldPwd = findViewById(view, R.id.et_old_pwd, false);
        edtNewPwd = findViewById(view, R.id.et_new_pwd, false);
        edtConfirmPwd = findViewById(view, R.id.et_confirm_pwd, false);
        btnUpdata = findViewById(view, R.id.tv_updata, true);
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_updata:
                if (checked()) {
                    updataInfo();
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is reported. The new password is checked for
     * emptiness before the match, so two empty entries never pass, and trimmed values are
     * compared, so "ab " and "ab" match.
     */
    private boolean checked() {
        if (TextUtils.isEmpty(edtCardNumber.getText().toString().trim())) {
            showToast(getResources().getString(R.string.hint_input_vip_id));
            return false;
        }
        if (TextUtils.isEmpty(edtOldPwd.getText().toString().trim())) {
            showToast(getResources().getString(R.string.msg_inputoldpwd));
            return false;
        }
        if (TextUtils.isEmpty(edtNewPwd.getText().toString().trim())) {
            showToast(getResources().getString(R.string.msg_inputnewpwd));
            return false;
        }
        if (!edtNewPwd.getText().toString().trim().equals(edtConfirmPwd.getText().toString().trim())) {
            showToast(getResources().getString(R.string.msg_inputpwdtwoerr));
            return false;
        }
        return true;
    }

    /**
     * The confirmation field is not sent; it only guards checked. Both passwords are trimmed
     * before makeMD5, matching the trimmed comparison in checked.
     */
    private void updataInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("yktCardNum", edtCardNumber.getText().toString().trim());
        params.put("yktPassword", MD5Utils.makeMD5(edtOldPwd.getText().toString().trim()));
        params.put("newYktPassword", MD5Utils.makeMD5(edtNewPwd.getText().toString().trim()));
        BaseActivity.postData(WebConfig.UserInfoUpdateByCardNumUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String s) {
                clearData();
                showToast(getString(R.string.msg_updateout));
            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                showToast(msg);
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

    /**
     * Called only from the success callback, so after a failed attempt the entries stay and can be
     * corrected without retyping them all.
     */
    private void clearData() {
        edtCardNumber.setText("");
        edtOldPwd.setText("");
        edtNewPwd.setText("");
        edtConfirmPwd.setText("");
    }
}
