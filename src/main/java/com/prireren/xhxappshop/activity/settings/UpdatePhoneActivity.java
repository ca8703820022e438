/*
 * Changes the account's phone number using an SMS check on both the old and the new number. The
 * old number comes from the cached user. Each number has its own image captcha, loaded with the
 * number and a timestamp appended to WebConfig.GetImageCodeUrl, and that captcha must be typed
 * before an SMS code can be requested. A get-code tap disables its button and calls postSMSCode; a
 * success code starts a countdown that re-enables the button at the end, while any other outcome
 * re-enables it at once. The update tap sends both SMS codes and the new number, then stores the
 * number in userBean and closes with RESULT_OK.
 */
package com.prireren.xhxappshop.activity.settings;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity {
    private TextView tvOldPhone, tvGetCodeBtn, tvGetOldCodeBtn;
    private EditText etNewPhone, etCode, etImageCode, etOldCode, etImageOldCode;
    private ImageView ivImageCode, ivImageOldCode;
    /**
     * Kept so onDestroy can cancel a running countdown; each stays null until its first successful
     * code request.
     */
    private CountDownTimer oldCountDownTimer, newCountDownTimer;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_update_phone);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.update_phone);
        tvOldPhone = findViewById(R.id.tv_OldPhone, false);
        etNewPhone = findViewById(R.id.et_NewPhone, false);
        etCode = findViewById(R.id.et_Code, false);
        etOldCode = findViewById(R.id.et_OldCode, false);
        tvGetCodeBtn = findViewById(R.id.tv_GetCodeBtn, true);
        tvGetOldCodeBtn = findViewById(R.id.tv_GetOldCodeBtn, true);
        etImageCode = findViewById(R.id.et_ImageCode, false);
        ivImageCode = findViewById(R.id.iv_ImageCode, true);
        etImageOldCode = findViewById(R.id.et_ImageOldCode, false);
        ivImageOldCode = findViewById(R.id.iv_ImageOldCode, true);
        findViewById(R.id.tv_UpdateBtn, true);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_UpdateBtn));
        SkinUtils.setViewBackDrawable_Round(this, tvGetCodeBtn);
        SkinUtils.setViewBackDrawable_Round(this, tvGetOldCodeBtn);
        // This number is used for the old-phone captcha image and the old-phone SMS request, so
        // the old captcha can be loaded right away.
        tvOldPhone.setText(BaseApplication.userBean.getMobile());
        // The time parameter makes every request URL different, so each load asks for a fresh
        // image.
        PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + tvOldPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageOldCode);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        etNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. The captcha loads only when the trimmed text is exactly 11
                // characters and passes AppUtils.isMobile; an 11-character text that fails the
                // check shows phone_err. Typing a 12th character does nothing, and deleting back
                // to 11 characters loads a new image.
                if (etNewPhone.getText().toString().trim().length() == 11) {
                    if (AppUtils.isMobile(etNewPhone.getText().toString().trim())) {
                        PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etNewPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                    } else {
                        showToast(getString(R.string.phone_err));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only "old" and "new" start a timer; any other value does nothing. The timer runs 61000 ms
     * and ticks every 1000 ms, showing whole seconds left by integer division, e.g. 45300 ms shows
     * 45秒. The button was disabled before the request, so it stays disabled until onFinish.
     */
    private void startDownTimer(String type) {
        if (type.equals("old")) {
            oldCountDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetOldCodeBtn.setText((millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {
                    tvGetOldCodeBtn.setEnabled(true);
                    tvGetOldCodeBtn.setText(getString(R.string.get_code));
                }
            }.start();
        } else if (type.equals("new")) {
            newCountDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetCodeBtn.setText((millisUntilFinished / 1000) + "秒");
                }

                @Override
                public void onFinish() {
                    tvGetCodeBtn.setEnabled(true);
                    tvGetCodeBtn.setText(getString(R.string.get_code));
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from updating the views of a destroyed
        // activity.
        if (oldCountDownTimer != null) {
            oldCountDownTimer.cancel();
        }
        if (newCountDownTimer != null) {
            newCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_ImageOldCode:
                // Tapping a captcha image reloads it, but only for a number that passes isMobile.
                if (AppUtils.isMobile(tvOldPhone.getText().toString().trim())) {
                    PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + tvOldPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageOldCode);
                }
                break;
            case R.id.iv_ImageCode:
                if (AppUtils.isMobile(etNewPhone.getText().toString().trim())) {
                    PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etNewPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                }
                break;
            case R.id.tv_GetCodeBtn:
                // Checks run in order and stop at the first failure: empty number, invalid number,
                // empty captcha. The button is disabled before the request so it cannot be tapped
                // again while the request is pending.
                if (etNewPhone.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_new_phone));
                } else if (!AppUtils.isMobile(etNewPhone.getText().toString().trim())) {
                    showToast(getString(R.string.phone_err));
                } else if (etImageCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_new_image_code));
                } else {
                    tvGetCodeBtn.setEnabled(false);
                    postSMSCode("new");
                }
                break;
            case R.id.tv_GetOldCodeBtn:
                // The old number is not checked here; only the old captcha must be non-empty.
                if (etImageOldCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_image_code));
                } else {
                    tvGetOldCodeBtn.setEnabled(false);
                    postSMSCode("old");
                }
                break;
            case R.id.tv_UpdateBtn:
                // The captcha fields are not checked here; a valid new number and both SMS codes
                // are required.
                if (etNewPhone.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_new_phone));
                } else if (!AppUtils.isMobile(etNewPhone.getText().toString().trim())) {
                    showToast(getString(R.string.phone_err));
                } else if (etOldCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_code));
                } else if (etCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_new_phone_code));
                } else {
                    postUpdate();
                }
                break;
        }
    }

    private void postSMSCode(String type) {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        if (type.equals("old")) {
            map.put(WebConfig.MobileKey, tvOldPhone.getText().toString().trim());
            // The apply type differs for the old number ("4") and the new one ("5"); each is sent
            // with its own captcha text.
            map.put(WebConfig.ApplyTypeKey, "4");
            map.put(WebConfig.GraphicKey, etImageOldCode.getText().toString().trim());
        } else if (type.equals("new")) {
            map.put(WebConfig.MobileKey, etNewPhone.getText().toString().trim());
            map.put(WebConfig.ApplyTypeKey, "5");
            map.put(WebConfig.GraphicKey, etImageCode.getText().toString().trim());
        }
        postData(WebConfig.GetSMSCodeUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                // Only a success code starts the countdown; a rejected request shows the server
                // message and re-enables the button that widgetClick disabled.
                if (entity.getCode() == WebConfig.SuccessCode) {
                    startDownTimer(type);
                } else {
                    showToast(entity.getMsg());
                    if (type.equals("old")) {
                        tvGetOldCodeBtn.setEnabled(true);
                    } else {
                        tvGetCodeBtn.setEnabled(true);
                    }
                }
            }

            // Every non-success path re-enables the matching button, so a failure never leaves it
            // disabled.
            @Override
            public void failResponse(JSONObject jsonObject, int i) {
                if (type.equals("old")) {
                    tvGetOldCodeBtn.setEnabled(true);
                } else {
                    tvGetCodeBtn.setEnabled(true);
                }
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                if (type.equals("old")) {
                    tvGetOldCodeBtn.setEnabled(true);
                } else {
                    tvGetCodeBtn.setEnabled(true);
                }
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * Sends the token, the old-number SMS code, the new number and the new-number SMS code, all
     * trimmed.
     */
    private void postUpdate() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OldCaptchaKey, etOldCode.getText().toString().trim());
        map.put(WebConfig.NewMobileKey, etNewPhone.getText().toString().trim());
        map.put(WebConfig.NewCaptcha, etCode.getText().toString().trim());
        postData(WebConfig.UpdtMobileUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                // The cached mobile changes only after the server accepts, and RESULT_OK tells the
                // caller to refresh. A non-success code keeps the screen open and shows the server
                // message.
                if (entity.getCode() == WebConfig.SuccessCode) {
                    setResult(RESULT_OK);
                    BaseApplication.userBean.setMobile(etNewPhone.getText().toString().trim());
                    showToast("修改成功");
                    finish();
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int i) {
                // failResponse only hides the progress state and shows no message.
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }
}
