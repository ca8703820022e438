/*
 * Lets a user change the phone number tied to a card in three steps. Typing a valid old number
 * loads an image captcha. The get-code button checks the old number and image code, then asks the
 * server to send an SMS code. The submit button checks the card, new number and SMS code, then
 * posts the update. A CountDownTimer kept in a field holds the get-code button disabled for about
 * a minute after a successful send, and onDestroyView cancels it; the views are looked up in
 * initData before initWidget attaches the text listener to one of them.
 */
package com.prireren.xhxappshop.fragment.vipmanager;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户手机号
 */
public class UpdataUserPhoneFragment extends FrameFragmentV4 {
    /**
     * Root view kept from inflaterView so initData can look up the child views in it.
     */
    private View view;
    private EditText edtCardNumber, edtOldPhoneNumber, edtNewPhoneNumber,edtImageCode,edtPhoneCode;//卡号-旧的手机号码-新的手机号码-图形验证码,手机验证码
    private TextView btnUpdata,btnGetPhoneCode;//提交按钮-获取手机验证码
    private ImageView ivImageCode;//图形验证码

    /**
     * 构建View
     *
     * @return 布局layout
     */
    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_updata_user_phone_layout, container, false);
        return view;
    }

    /**
     * 初始化页面控件
     */
    @Override
    protected void initData() {
        super.initData();
        edtCardNumber = findViewById(view, R.id.et_card_number, false);//卡号
        edtOldPhoneNumber = findViewById(view, R.id.et_old_phone, false);//旧的手机号码
        edtNewPhoneNumber = findViewById(view, R.id.et_new_phone, false);//新的手机号码
        edtImageCode = findViewById(view, R.id.et_image_code, false);//图形验证码
        ivImageCode = findViewById(view, R.id.iv_image_code, true);//验证码图片
        btnGetPhoneCode = findViewById(view, R.id.tv_get_phone_code, true);//获取手机验证码
        edtPhoneCode = findViewById(view, R.id.et_phone_code, false);//验证码
        btnUpdata = findViewById(view, R.id.tv_updata, true);//修改
    }

    /**
     * 设置控件属性
     *
     * @param view
     */
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // Reloads the captcha after every change to the old phone field; getImgVCode does nothing
        // until the text passes AppUtils.isMobile, so partial numbers request no image.
        edtOldPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getImgVCode();
            }
        });
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        // Each button runs its check first; when a field is empty the check has already shown a
        // toast and no request is sent.
        switch (v.getId()) {
            case R.id.tv_get_phone_code:// 获取验证码
                if (checkedSMS()) {
                    postSMSCode();
                }
                break;
            case R.id.tv_updata://提交信息
                if (checkeUpdata()) {
                    updataInfo();
                }
                break;
        }
    }

    /**
     * 效验更新信息
     *
     * @return 成功/失败
     */
    private boolean checkeUpdata() {
        // Checks card number, then new phone, then SMS code, and returns at the first empty one so
        // only one toast shows; trimming makes input of only spaces count as empty.
        String cardNo = edtCardNumber.getText().toString().trim();//卡号
        String newPhone = edtNewPhoneNumber.getText().toString().trim();//新手机号
        String smsCode = edtPhoneCode.getText().toString().trim();//短信验证码
        if (TextUtils.isEmpty(cardNo)) {
            showToast(getResources().getString(R.string.hint_input_vip_id));
            return false;
        }
        if (TextUtils.isEmpty(newPhone)) {
            showToast(getResources().getString(R.string.hint_input_new_phone));
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            showToast(getResources().getString(R.string.hint_input_code));
            return false;
        }
        return true;
    }

    /**
     * 效验图形验证码和手机号
     *
     * @return 成功/失败
     */
    private boolean checkedSMS() {
        // cardNo here holds the old phone number, the one the SMS code is sent to; it is checked
        // before the image code.
        String cardNo = edtOldPhoneNumber.getText().toString().trim();//手机号
        String imgCode = edtImageCode.getText().toString().trim();//图形验证码
        if (TextUtils.isEmpty(cardNo)) {
            showToast(getResources().getString(R.string.old_phone_number_tip));
            return false;
        }
        if (TextUtils.isEmpty(imgCode)) {
            showToast(getResources().getString(R.string.hint_input_image_code));
            return false;
        }
        return true;
    }

    //获取图形验证码
    private void getImgVCode() {
        String tel = edtOldPhoneNumber.getText().toString().trim();
        if (AppUtils.isMobile(tel)) {
            // Appending the current time makes each request URL differ, so two loads for the same
            // number never ask for the same address.
            PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl+tel+"&time="+System.currentTimeMillis(),ivImageCode);
        }
    }

    /**
     * 清除输入内容
     */
    private void clearData() {
        edtCardNumber.setText("");
        edtOldPhoneNumber.setText("");
        edtNewPhoneNumber.setText("");
        edtImageCode.setText("");
    }

    /**
     * 修改用户信息
     */
    private void updataInfo() {
        // Sends the token from BaseApplication along with the card, SMS code, new number and old
        // number; the server field oldCaptcha carries the SMS code typed by the user.
        Map<String, String> params = new HashMap<>();
        String cardNo = edtCardNumber.getText().toString().trim();//卡号
        String vCode = edtPhoneCode.getText().toString().trim();
        String newPhone = edtNewPhoneNumber.getText().toString().trim();//新手机号码
        String oldPhone = edtOldPhoneNumber.getText().toString().trim();//旧手机号码
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("yktCardNum", cardNo);//卡号
        params.put("oldCaptcha", vCode);//短信验证码
        params.put("newMobile", newPhone);//新手机号
        params.put("mobile", oldPhone);//旧手机号
        BaseActivity.postData(WebConfig.UserInfoUpdateByCardNumUrl, params, new NetWorkResponse() {
            @Override
            public void successResponse(String returnMsg) {
                // Clearing the card, phone and image-code fields only on success leaves the input
                // in place for the user to correct after a failure.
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

    private CountDownTimer countDownTimer;//定时器

    //获取手机验证码
    private void postSMSCode() {
        // Disabled before the request so taps while it is pending send nothing; every outcome
        // except a successful send turns it back on, and after a successful send the timer keeps
        // it off.
        btnGetPhoneCode.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.MobileKey, edtOldPhoneNumber.getText().toString().trim());
        params.put(WebConfig.ApplyTypeKey, "1");
        params.put(WebConfig.GraphicKey, edtImageCode.getText().toString().trim());
        BaseActivity.postData(WebConfig.GetSMSCodeUrl, params, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity returnVal) {
                showToast(returnVal.getMsg());
                // Success depends on the returned code, not just on getting a reply: any other
                // code shows the server message and re-enables the button.
                if (returnVal.getCode() == WebConfig.SuccessCode) {
                    startDownTimer();
                } else {
                    btnGetPhoneCode.setEnabled(true);
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorType) {
                btnGetPhoneCode.setEnabled(true);
            }

            @Override
            public void endResponse() {
                btnGetPhoneCode.setEnabled(true);
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * 获取手机验证码-倒计时
     */
    private void startDownTimer() {
        // Cancelling the previous timer stops two timers from writing to the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 61000 ms in total with 1000 ms ticks; onTick shows the whole seconds left by integer
        // division, e.g. 60998 ms shows 60秒, and onFinish restores the label and enables the
        // button.
        countDownTimer = new CountDownTimer(1000 * 61, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String lef = millisUntilFinished / 1000 + "秒";
                btnGetPhoneCode.setText(lef);
            }

            @Override
            public void onFinish() {
                btnGetPhoneCode.setEnabled(true);
                btnGetPhoneCode.setText(getString(R.string.title_get_code));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view goes away so no later tick or finish touches the destroyed
        // button; nulling it lets startDownTimer begin fresh next time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }
}
