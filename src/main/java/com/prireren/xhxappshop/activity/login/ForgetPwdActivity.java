/*
 * Resets a forgotten login password using the phone number, an image captcha and an SMS code. When
 * the phone field holds a valid 11-character mobile number, a captcha image is loaded for it. The
 * get-code button checks the inputs, disables itself and posts the SMS request. A successful reply
 * starts a countdown that keeps the button disabled until it ends. The submit button checks every
 * field and posts the MD5 of the new password, and a successful reply closes the screen.
 * countDownTimer is shared by startDownTimer and onDestroy.
 */
package com.prireren.xhxappshop.activity.login;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
    /**
     * Created only after a successful SMS request, so it stays null until then; onDestroy cancels
     * it and clears it.
     */
    private CountDownTimer countDownTimer;
    private EditText etPhone, etPwd, etCode, etAffirmPwd, etImageCode;
    private TextView tvGetCodeBtn;
    private ImageView ivImageCode;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setBarTransparent();
        setTitleBarViewTitle(R.string.forget_pwd);
        // The three views looked up with true are the same ids that widgetClick handles.
        findViewById(R.id.tv_LoginBtn, true);
        tvGetCodeBtn = findViewById(R.id.tv_GetCodeBtn, true);
        etPhone = findViewById(R.id.et_Phone, false);
        etPwd = findViewById(R.id.et_Pwd, false);
        etCode = findViewById(R.id.et_Code, false);
        etAffirmPwd = findViewById(R.id.et_AffirmPwd, false);
        etImageCode = findViewById(R.id.et_ImageCode, false);
        ivImageCode = findViewById(R.id.iv_ImageCode, true);
        initSkin();
    }

    private void initSkin() {
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_LoginBtn));
        SkinUtils.setViewBackDrawable_Round(this, tvGetCodeBtn);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires on every edit, so the exact-length check stops a toast on
                // each keystroke; shorter or longer input does nothing here.
                if (etPhone.getText().toString().trim().length() == 11) {
                    if (AppUtils.isMobile(etPhone.getText().toString().trim())) {
                        // Appending the current milliseconds as time makes each request URL
                        // distinct, so a new captcha image is fetched instead of a cached one.
                        PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                    } else
                        showToast(getString(R.string.phone_err));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_GetCodeBtn://获取验证码
                // Checks run in order and only the first failing one shows its toast; the request
                // is sent only when all pass.
                if (etPhone.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_input_phone));
                else if (!AppUtils.isMobile(etPhone.getText().toString().trim()))
                    showToast(getString(R.string.phone_err));
                else if (etImageCode.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_input_image_code));
                else {
                    // Disabling before the request stops a second tap from sending another SMS
                    // request; the button is enabled again by onFinish or by the failure branches
                    // of postSMSCode.
                    tvGetCodeBtn.setEnabled(false);
                    postSMSCode();
                }
                break;
            case R.id.tv_LoginBtn:
                if (etPhone.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_input_phone));
                else if (!AppUtils.isMobile(etPhone.getText().toString().trim()))
                    showToast(getString(R.string.phone_err));
                else if (etCode.getText().toString().isEmpty())
                    showToast(getString(R.string.hint_input_code));
                else if (etPwd.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_set_pwd));
                else if (etAffirmPwd.getText().toString().trim().isEmpty())
                    showToast(getString(R.string.hint_set_again_pwd));
                else if (!etAffirmPwd.getText().toString().trim().equals(etPwd.getText().toString().trim()))
                    showToast(getString(R.string.hint_pwd_inconformity));
                else {
                    postForget();
                }
                break;
            case R.id.iv_ImageCode:
                // Tapping the captcha image reloads it only when the phone number is valid;
                // otherwise the tap does nothing.
                if (AppUtils.isMobile(etPhone.getText().toString().trim()))
                    PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                break;
        }
    }

    private void startDownTimer() {
        // Runs 61000 ms with a tick every 1000 ms; integer division gives whole seconds, so 45500
        // ms left shows as "45秒".
        countDownTimer = new CountDownTimer(61 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCodeBtn.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown enables the button again after a successful
                // request.
                tvGetCodeBtn.setEnabled(true);
                tvGetCodeBtn.setText(getString(R.string.get_code));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to tvGetCodeBtn after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 获取短信验证码
     */
    private void postSMSCode() {
        showNetWorkState();
        Map<String, String> maps = new HashMap<>();
        maps.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        // The apply type is sent as the fixed value "2", together with the phone and the typed
        // captcha.
        maps.put(WebConfig.ApplyTypeKey, "2");
        maps.put(WebConfig.GraphicKey, etImageCode.getText().toString().trim());
        postData(WebConfig.GetSMSCodeUrl, maps, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity response) {
                dismissNetWorkState();
                // Only SuccessCode starts the countdown; any other code shows the server message
                // and enables the button again.
                if (response.getCode() == WebConfig.SuccessCode) {
                    startDownTimer();//倒计时
                } else {
                    showToast(response.getMsg());
                    tvGetCodeBtn.setEnabled(true);
                }
            }

            @Override
            public void failResponse(JSONObject jsondata, int errorNo) {
                tvGetCodeBtn.setEnabled(true);
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                tvGetCodeBtn.setEnabled(true);
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * 忘记密码
     */
    private void postForget() {
        showNetWorkState();
        Map<String, String> maps = new HashMap<>();
        maps.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        maps.put(WebConfig.CaptchaKey, etCode.getText().toString().trim());
        // The new password goes out as the MD5 hash of the trimmed input, not as the typed text.
        maps.put(WebConfig.PasswordKey, MD5Utils.makeMD5(etPwd.getText().toString().trim()));

        postData(WebConfig.ForgetPwdUrl, maps, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean response) {
                dismissNetWorkState();
                if (response.getCode() == WebConfig.SuccessCode) {
                    showToast("修改成功");
                    // On success the activity closes and the user returns to the previous screen.
                    finish();
                } else
                    showToast(response.getMsg());
            }

            @Override
            public void failResponse(JSONObject jsondata, int errorNo) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserInfoBean.class);
    }
}
