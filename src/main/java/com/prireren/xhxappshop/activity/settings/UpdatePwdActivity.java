/*
 * Changes either the login password or the payment password, chosen by the StringConfig.TypeKey
 * intent extra (1 when absent). For any type other than 1, the title switches to the
 * payment-password title and both new-password fields accept at most six masked digits.
 * widgetClick validates the fields and calls one of two posting methods. Each posting method
 * hashes the passwords with MD5Utils and sends them with the user token; on success the server
 * message is shown and the screen closes.
 */
package com.prireren.xhxappshop.activity.settings;

import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {
    private EditText etOldPwd, etNewPwd, etNewPwdAgain;
    private int type = 1;  //1修改密码，2修改支付密码

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_update_pwd);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        type = getIntent().getIntExtra(StringConfig.TypeKey, 1);
        etOldPwd = findViewById(R.id.et_OldPwd, false);
        etNewPwd = findViewById(R.id.et_NewPwd, false);
        etNewPwdAgain = findViewById(R.id.et_NewPwdAgain, false);
        findViewById(R.id.tv_UpdateBtn, true);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_UpdateBtn));
        if (type == 1) {
            setTitleBarViewTitle(R.string.login_pwd);
        } else {
            setTitleBarViewTitle(R.string.pay_pwd);
            // setFilters replaces any filters already on the field; DigitsKeyListener limits input
            // to the digits 0 to 9.
            etNewPwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etNewPwd.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            etNewPwdAgain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            etNewPwdAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            etNewPwdAgain.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_UpdateBtn:
                // Checks stop at the first failure: empty old password, empty new password, a
                // payment password shorter than six characters, then a repeat that differs from
                // the new one. The emptiness and match checks use the raw text, so spaces count.
                // With type 2, "12345" fails the length check, while "123456" typed twice passes.
                // A type other than 1 or 2 passes validation but sends nothing.
                if (etOldPwd.getText().toString().isEmpty()) {
                    showToast(getString(R.string.msg_inputoldpwd));
                } else if (etNewPwd.getText().toString().isEmpty()) {
                    showToast(getString(R.string.msg_inputnewpwd));
                } else if ((type == 2) && (etNewPwd.getText().toString().trim().length() < 6)) {
                    showToast(getString(R.string.hint_set_pay_pwd_leng));
                } else if (!etNewPwdAgain.getText().toString().equals(etNewPwd.getText().toString())) {
                    showToast(getString(R.string.msg_inputpwdtwoerr));
                } else {
                    if (type == 1) {
                        postSetPassWord();
                    } else if (type == 2) {
                        postSetPayPassWord();
                    }
                }
                break;
        }
    }

    private void postSetPassWord() {
        showNetWorkState();
        // All three fields are hashed, and the repeat is sent hashed alongside the new password.
        String oPwd = MD5Utils.makeMD5(etOldPwd.getText().toString());
        String nPwd = MD5Utils.makeMD5(etNewPwd.getText().toString());
        String nAPwd = MD5Utils.makeMD5(etNewPwdAgain.getText().toString());
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OldPassKey, oPwd);
        map.put(WebConfig.NewPassKey, nPwd);
        map.put(WebConfig.RepeatPassKey, nAPwd);
        postData(WebConfig.SetPassWordUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                dismissNetWorkState();
                showToast(msg);
                // No result code is set before closing, so the caller receives the default
                // RESULT_CANCELED.
                finish();
            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                dismissNetWorkState();
                showToast(msg);
            }

            // endResponse is handled as a network failure and shows msg_networkerr.
            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

    private void postSetPayPassWord() {
        showNetWorkState();
        // Only old and new are hashed here; the repeat was already checked to match in widgetClick
        // and is not sent.
        String oPwd = MD5Utils.makeMD5(etOldPwd.getText().toString());
        String nPwd = MD5Utils.makeMD5(etNewPwd.getText().toString());

        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OldPayPwdKey, oPwd);
        map.put(WebConfig.NewPayPwdKey, nPwd);
        postData(WebConfig.SetPayPassWordUrl, map, new NetWorkResponse() {
            @Override
            public void successResponse(String msg) {
                dismissNetWorkState();
                showToast(msg);
                finish();
            }

            @Override
            public void failResponse(JSONObject jsonObject, String msg) {
                dismissNetWorkState();
                showToast(msg);
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }
}
