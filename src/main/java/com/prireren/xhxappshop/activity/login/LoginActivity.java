/*
 * Handles sign-in through four routes: SMS code with an image captcha, account and password, QQ
 * authorization through JShareInterface, and WeChat authorization whose code comes back as an
 * EventBus WeiXinCodeEvent. loginType decides which fields checkLogin validates and which request
 * it sends, and a third-party response can switch it to 3, turning the same form into a
 * phone-binding step keyed by authInfoId. Each success branch stores the token in BaseApplication
 * and preferences, sets BaseApplication.userBean, calls initRongIM to start the chat connection
 * and push alias, then opens MainActivity. A code 102 response carrying a token routes instead to
 * RecommendActivity or CompleteInfoActivity, chosen by checkIsHaveIaMobile.
 */
package com.prireren.xhxappshop.activity.login;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jpush.android.api.JPushInterface;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.TextActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RongIMTokenBean;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.event.WeiXinCodeEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private TextView tvLoginTypeBtn,
            tvGetCodeBtn,
            tvLoginBtn;
    private EditText etPhone,
            etPwd,
            etCode,
            etImageCode;
    private ImageView ivAgree,
            ivImageCode,
            ivRemember;
    private RelativeLayout rlCodeLayout,
            rlImageCodeLayout,
            rlThirdLayout;
    private LinearLayout llt_remember;
    /**
     * Mirrors the StringConfig.IsAgreeXhx preference. It is loaded in initData and flipped on each
     * tap of iv_Agree, and while it is false checkLogin stops every mode before any validation or
     * request.
     */
    private boolean isAgree;
    /**
     * Held only in memory, so it starts false on each creation of the activity. It is read only by
     * the password branch of checkLogin, which then writes the entered account and password to
     * preferences.
     */
    private boolean isRemember;
    //是否记住密码
    //一分钟倒计时
    private int seconds = 61;
    /**
     * Kept as a field so onDestroy can cancel it. It stays null until the first successful SMS
     * request, and each later success replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout llWXLogin,
            llQQLogin;
    /**
     * Picks the branch in checkLogin. initLoginView sets 1 at startup, autoLogin sets 2, and
     * postThirdLogin or postWXLogin set 3 when the server answers 102 with an authInfoId.
     */
    private int loginType = 1;
    //1.验证码登陆；
    //2.密码登陆；
    //3.绑定手机号
    private String authInfoId = "";

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the activity, which is the main thread. It receives the what=1 messages posted by
     * mAuthListener, logs their text and hides the loading state shown before the QQ request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //进出JShareInterface 的成功、失败和取消的回调方法，可以利用Handler机制做一些
            // View的改变或者页面刷新，所以这里也进行了捕获的处理
            String content = (String) msg.obj;
            LogerUtils.debug(content);
            dismissNetWorkState();
        }
    };
    /**
     * Receives JShareInterface results for authorization, authorization removal and user-info
     * actions. Each callback builds a text and, while handler is not null, forwards it to handler.
     * Only a user-info result that is a UserInfo goes on to a server request, through
     * postThirdLogin.
     */
    private AuthListener mAuthListener = new AuthListener() {

        //授权回调
        @Override
        public void onComplete(Platform platform, int action, BaseResponseInfo data) {
            LogerUtils.debug("onComplete:" + platform + ",action:" + action + ",data:" + data);
            String toastMsg = null;
            switch (action) {
                // A token result is only logged and recorded in toastMsg. No login request is made
                // from this case.
                case 1:
                    //授权成功返回的数据
                    if (data instanceof AccessTokenInfo) {//授权信息
                        AccessTokenInfo token = (AccessTokenInfo) data;
                        String openid = token.getOpenid();
                        long expeiration = token.getExpiresIn();

                        String originData = data.getOriginData();

                        toastMsg = "授权成功:" + data.toString();
                        LogerUtils.debug("openid:" + openid + ",expiration:" + expeiration);
                        LogerUtils.debug("originData:" + originData);
                    }
                    break;
                case 7:
                    //授权解绑成功返回的数据
                    toastMsg = "删除授权成功";
                    break;
                case 8:
                    //用户信息返回数据
                    if (data instanceof UserInfo) {

                        // This is the case reached by the QQ button, which calls
                        // JShareInterface.getUserInfo. The openid, image URL and nickname from it,
                        // plus platform.getName(), are passed to postThirdLogin.
                        UserInfo userInfo = (UserInfo) data;
                        String openid = userInfo.getOpenid();
                        String nickname = userInfo.getName();
                        String photo = userInfo.getImageUrl();
                        int gender = userInfo.getGender();
                        String unionid = "";
                        String originData = data.getOriginData();
                        // unionid keeps its empty starting value when originData is not valid JSON
                        // or has no "unionid" key, because getString throws JSONException in both
                        // cases. The value is used only in the log line.
                        try {
                            JSONObject origin = new JSONObject(originData);
                            unionid = origin.getString("unionid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toastMsg = "获取个人信息成功:" + data.toString();
                        LogerUtils.debug("1 openid:" + openid +
                                ",name:" + nickname + ",unionid:" + unionid +
                                ",gender:" + gender + ",imageUrl:" + photo);

                        LogerUtils.debug("2 originData:" + originData);

                        LogerUtils.debug("3 platform:" + platform.getName());

                        //获取个人信息返回处理逻辑
                        postThirdLogin(openid, photo, nickname, platform.getName());
                    }
                    break;
                default:
            }
            // onDestroy sets handler to null, so a callback that arrives after the activity is
            // destroyed skips posting the message.
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = toastMsg;
                msg.sendToTarget();
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            LogerUtils.debug("onError:" + platform + ",action:" + action + ",error:" + error + ",errorCode:" + errorCode);
            String errorMsg = null;
            // Maps the action to a message. For an action outside 1, 7 and 8, errorMsg stays null.
            // The text is shown as a toast and also sent to handler with the error's own message
            // appended.
            switch (action) {
                case 1:
                    errorMsg = "授权失败";
                    break;
                case 7:
                    errorMsg = "删除授权失败";
                    break;
                case 8:
                    errorMsg = "获取个人信息失败";
                    break;
                default:
            }
            showToast(errorMsg);
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = errorMsg + (error != null ? error.getMessage() : "");
                msg.sendToTarget();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            LogerUtils.debug("onCancel:" + platform + ",action:" + action);
            String cancelMsg = null;
            // Unlike onError, no toast is shown here. The text goes only to handler, which also
            // dismisses the loading state shown when the QQ button was tapped.
            switch (action) {
                case 1:
                    cancelMsg = "取消授权";
                    break;
                case 8:
                    cancelMsg = "取消获取个人信息";
                    break;
                default:
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = cancelMsg;
                msg.sendToTarget();
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        super.initData();
        // Registration lets onEvent receive the WeiXinCodeEvent that completes WeChat login;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        //初始化沉浸式
        ImmersionBar.with(this)
                .titleBar(R.id.tb_Toolbar, false)
                .transparentBar()
                .init();
        // A second ImmersionBar pass that switches the status bar to dark text on top of the
        // transparent bar set up just above.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        tvLoginTypeBtn = findViewById(R.id.tv_LoginTypeBtn, true);
        tvGetCodeBtn = findViewById(R.id.tv_GetCodeBtn, true);
        tvLoginBtn = findViewById(R.id.tv_LoginBtn, true);
        etPhone = findViewById(R.id.et_Phone, false);
        etPwd = findViewById(R.id.et_Pwd, false);
        etCode = findViewById(R.id.et_Code, false);
        rlCodeLayout = findViewById(R.id.rl_CodeLayout, false);
        rlImageCodeLayout = findViewById(R.id.rl_ImageCodeLayout, false);
        etImageCode = findViewById(R.id.et_ImageCode, false);
        ivImageCode = findViewById(R.id.iv_ImageCode, true);
        // The return values are not kept. These views are told apart only by their ids in
        // widgetClick.
        findViewById(R.id.ll_WXLogin, true);
        findViewById(R.id.ll_QQLogin, true);
        findViewById(R.id.tv_PolicyBtn, true);
        findViewById(R.id.tv_ForgetPwdBtn, true);
        ivAgree = findViewById(R.id.iv_Agree, true);
        rlThirdLayout = findViewById(R.id.rl_ThirdLayout, false);
        llt_remember = findViewById(R.id.llt_remember, false);
        ivRemember = findViewById(R.id.iv_remember, true);
        // Must run after the lookups above, because initSkin styles the fields it reads.
        initSkin();
        // Restores the agreement state saved by an earlier tap, so the checkbox image matches the
        // stored value on every launch.
        isAgree = SavePreference.getBoolean(this, StringConfig.IsAgreeXhx);
        if (isAgree) {
            ivAgree.setImageResource(R.mipmap.fxk_sel);
        } else {
            ivAgree.setImageResource(R.mipmap.fxk_nor);
        }
        // Every launch starts in SMS-code mode with loginType 1.
        initLoginView();
    }

    /**
     * 自动登录设置界面
     */
    private void autoLogin() {
        rlCodeLayout.setVisibility(View.GONE);
        etPwd.setVisibility(View.VISIBLE);
        llt_remember.setVisibility(View.VISIBLE);
        etPhone.setHint(getString(R.string.hint_input_phone_or_id));
        tvLoginTypeBtn.setText(getString(R.string.code_login));
        rlImageCodeLayout.setVisibility(View.GONE);
        findViewById(R.id.v_CodeLayout).setVisibility(View.GONE);
        loginType = 2;

        String username = SavePreference.getStr(this, "username");
        if(!TextUtils.isEmpty(username)) {
            etPhone.setText(username);
            etPwd.setText(SavePreference.getStr(this, "password"));
            postLogin();
        }
    }


    private void initSkin() {
        // tv_PolicyBtn is looked up again here because no field holds it.
        SkinUtils.setViewTextColor(this, tvLoginTypeBtn);
        SkinUtils.setViewBackDrawable_Round(this, tvGetCodeBtn);
        SkinUtils.setViewBackDrawable_Round(this, tvLoginBtn);
        SkinUtils.setViewTextColor(this, (TextView) findViewById(R.id.tv_PolicyBtn));
    }

    @Override
    public void initWidget() {
        super.initWidget();
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit. A captcha is requested only when the trimmed text is exactly
                // 11 characters and the form is not in password mode; for example, typing the
                // eleventh digit of a valid number loads the image, while an invalid 11-character
                // entry shows phone_err.
                if (etPhone.getText().toString().trim().length() == 11 && loginType != 2) {
                    if (AppUtils.isMobile(etPhone.getText().toString().trim())) {
                        // Appending the current time gives each request a distinct URL, so a new
                        // image is fetched for the same phone number.
                        PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                    } else {
                        showToast(getString(R.string.phone_err));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            // The preference is written with the new state before isAgree is flipped below, so the
            // stored value and the field end up equal.
            case R.id.iv_Agree://协议同意
                if (isAgree) {
                    SavePreference.save(this, StringConfig.IsAgreeXhx, false);
                    ivAgree.setImageResource(R.mipmap.fxk_nor);
                } else {
                    SavePreference.save(this, StringConfig.IsAgreeXhx, true);
                    ivAgree.setImageResource(R.mipmap.fxk_sel);
                }
                isAgree = !isAgree;
                break;
            case R.id.tv_ForgetPwdBtn://忘记密码
                startAct(ForgetPwdActivity.class);
                break;
            case R.id.iv_ImageCode://图形验证码
                // Tapping the image reloads the captcha with a fresh timestamp, but only when the
                // phone field holds a valid mobile number; otherwise the tap does nothing.
                if (AppUtils.isMobile(etPhone.getText().toString().trim())) {
                    PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
                }
                break;
            case R.id.tv_PolicyBtn://协议条款
                Bundle policyBundle = new Bundle();
                policyBundle.putString(WebConfig.TypeKey, "3");
                startAct(TextActivity.class, policyBundle);
                break;
            case R.id.tv_GetCodeBtn://获取验证码
                // Checks run in order (empty phone, invalid phone, empty image code) and only the
                // first failure is reported.
                if (etPhone.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_phone));
                } else if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
                    showToast(getString(R.string.phone_err));
                } else if (etImageCode.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.hint_input_image_code));
                } else {
                    // Disabling before the request blocks repeated taps. postSMSCode re-enables
                    // the button on a non-success code, failResponse or endResponse, and on
                    // success it stays disabled until the countdown finishes.
                    tvGetCodeBtn.setEnabled(false);
                    postSMSCode();
                }
                break;
            case R.id.tv_LoginBtn://登录注册
                checkLogin();
                break;
            case R.id.ll_WXLogin://微信登录
                // The early return leaves the screen unchanged when the WeChat client is missing.
                if (!BaseApplication.mWxApi.isWXAppInstalled()) {
                    showToast("您还未安装微信客户端");
                    return;
                }
                // The request opens the WeChat app. The authorization code it produces is not
                // returned here; it arrives later through a WeiXinCodeEvent handled by onEvent.
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                BaseApplication.mWxApi.sendReq(req);
                break;
            case R.id.ll_QQLogin://QQ登录
                // The loading state shown here is dismissed by handler when any mAuthListener
                // callback posts its message.
                showNetWorkState();
                JShareInterface.getUserInfo("QQ", mAuthListener);
                break;
            case R.id.iv_remember:
                // Only the checkbox image and the in-memory flag change. Nothing is saved until a
                // password login passes validation in checkLogin.
                if (isRemember) {
                    ivRemember.setImageResource(R.mipmap.fxk_nor);
                } else {
                    ivRemember.setImageResource(R.mipmap.fxk_sel);
                }
                isRemember = !isRemember;
                break;
            default:
                break;
        }
    }

    /**
     * 初始化登录界面
     */
    private void initLoginView() {
        // Sets up SMS-code mode: the mode switch button is hidden, the code and image-code rows
        // are shown, and the login button reads as register.
        tvLoginTypeBtn.setVisibility(View.GONE);
        rlCodeLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE hides the password field but keeps its space in the layout.
        etPwd.setVisibility(View.INVISIBLE);
        llt_remember.setVisibility(View.GONE);
        etPhone.setHint(getString(R.string.hint_input_phone));
        rlImageCodeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.v_CodeLayout).setVisibility(View.VISIBLE);
        tvLoginTypeBtn.setText(getString(R.string.pwd_login));
        tvLoginBtn.setText(getResources().getString(R.string.register));
        loginType = 1;
        // The text watcher fires only on edits, so a number already in the field gets its captcha
        // requested here.
        if (etPhone.getText().toString().trim().length() == 11) {
            if (AppUtils.isMobile(etPhone.getText().toString().trim())) {
                PicLoadingUtils.initImageLoader(WebConfig.GetImageCodeUrl + etPhone.getText().toString().trim() + "&time=" + System.currentTimeMillis(), ivImageCode);
            }
        }
    }

    /**
     * 验证登录信息
     */
    private void checkLogin() {
        // The agreement check comes before the mode branches, so no mode sends a request while
        // isAgree is false.
        if (!isAgree) {
            showToast(getString(R.string.agree_xhx_policy));
            return;
        }
        // SMS-code mode. The image code must be filled in, though postCodeLogin does not send it;
        // it is sent only with the SMS request.
        if (loginType == 1) {
            if (etPhone.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_phone));
            } else if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
                showToast(getString(R.string.phone_err));
            } else if (etImageCode.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_image_code));
            } else if (etCode.getText().toString().isEmpty()) {
                showToast(getString(R.string.hint_input_code));
            } else {
                postCodeLogin();
            }
        } else if (loginType == 2) {
            // Password mode accepts a phone number or an ID, so only emptiness is checked here and
            // no mobile-number format check is made.
            if (etPhone.getText().toString().isEmpty()) {
                showToast(getString(R.string.hint_input_phone_or_id));
            } else if (etPwd.getText().toString().isEmpty()) {
                showToast(getString(R.string.hint_input_pwd));
            } else {
                // When remember is on, the trimmed account and password go to preferences under
                // "username" and "password", which autoLogin reads to fill the form and log in.
                if (isRemember) {
                    SavePreference.save(this, "username", etPhone.getText().toString().trim());
                    SavePreference.save(this, "password", etPwd.getText().toString().trim());
                }
                postLogin();
            }
        } else if (loginType == 3) {
            // Binding mode applies the same checks as SMS-code mode, then sends authInfoId from
            // the earlier third-party response.
            if (etPhone.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_phone));
            } else if (!AppUtils.isMobile(etPhone.getText().toString().trim())) {
                showToast(getString(R.string.phone_err));
            } else if (etImageCode.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.hint_input_image_code));
            } else if (etCode.getText().toString().isEmpty()) {
                showToast(getString(R.string.hint_input_code));
            } else {
                postBindPhone(authInfoId);
            }
        }
    }

    /**
     * 帐号密码登录方法
     */
    private void postLogin() {
        // The loading state stays up until one of the three response callbacks dismisses it.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.UserNameKey, etPhone.getText().toString().trim());
        // The password is hashed with MD5Utils before it is sent, so the form text never goes to
        // LoginUrl as entered.
        dataMap.put(WebConfig.Passwordkey, MD5Utils.makeMD5(etPwd.getText().toString().trim()));
        postData(WebConfig.LoginUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<UserInfoBean>() {
                    @Override
                    public void successResponse(UserInfoBean userInfoBean) {
                        dismissNetWorkState();
                        // The order matters: BaseApplication.userBean must be set before
                        // initRongIM, which reads its id, nickname and head image to build the
                        // chat user.
                        if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                            BaseApplication.uToken = userInfoBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            BaseApplication.userBean = userInfoBean.getData();
                            initRongIM(userInfoBean);
                            startAct(MainActivity.class);
                            finish();
                        } else if (userInfoBean.getCode() == 102 &&
                                userInfoBean.getData().getToken() != null) {
                            // A code 102 with a token hands the entered phone and that token to
                            // the next screen instead of opening MainActivity.
                            Bundle recommendBundle = new Bundle();
                            recommendBundle.putString(WebConfig.MobileKey, etPhone.getText().toString().trim());
                            recommendBundle.putString(WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            // checkIsHaveIaMobile returning true leads to CompleteInfoActivity and
                            // false to RecommendActivity.
                            if (!checkIsHaveIaMobile()) {
                                startAct(RecommendActivity.class, recommendBundle);
                            } else {
                                startAct(CompleteInfoActivity.class, recommendBundle);
                            }
                            // Only postLogin finishes the activity in this branch; the other
                            // request methods leave it open beneath the next screen.
                            finish();
                        } else {
                            showToast(userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        // A failed response only clears the loading state, with no message shown.
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        // endResponse shows the network-error message after clearing the loading
                        // state.
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                },
                UserInfoBean.class);
    }

    /**
     * 检查渠道里面是否有手机号
     */
    private boolean checkIsHaveIaMobile() {
        // Returns true only when AppUtils.readApk yields JSON whose "refMobile" passes
        // AppUtils.isMobile. A null result, invalid JSON or a missing key returns false, the last
        // two through the caught JSONException.
        String json = AppUtils.readApk(LoginActivity.this);
        LogerUtils.debug("json=" + json);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (AppUtils.isMobile(jsonObject.getString("refMobile"))) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 第三方登录方法
     */
    private void postThirdLogin(String openId, String figureurl, String nickname, String loginTypr) {
        // Sends the third-party openid, avatar URL and nickname. The platform name passed in as
        // loginTypr is not added to dataMap.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.OpenIdKey, openId);
        dataMap.put(WebConfig.FigureurlKey, figureurl);
        // nickname is trimmed before sending; openId and figureurl go as given.
        dataMap.put(WebConfig.NicknameKey, nickname.trim());
        postData(WebConfig.QQLoginUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<UserInfoBean>() {
                    @Override
                    public void successResponse(UserInfoBean userInfoBean) {
                        dismissNetWorkState();
                        if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                            BaseApplication.uToken = userInfoBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            BaseApplication.userBean = userInfoBean.getData();
                            initRongIM(userInfoBean);
                            startAct(MainActivity.class);
                            finish();
                        } else if (userInfoBean.getCode() == 102 && userInfoBean.getData().getAuthInfoId() != null) {
                            // This check comes before the token check below, so a 102 response
                            // carrying an authInfoId always leads to binding even if it also
                            // carries a token.
                            showToast(userInfoBean.getMsg());
                            // In password mode the code and captcha rows are hidden, so they are
                            // restored here; binding needs the SMS code fields.
                            if (loginType == 2) {
                                rlCodeLayout.setVisibility(View.VISIBLE);
                                etPwd.setVisibility(View.INVISIBLE);
                                etPhone.setHint(getString(R.string.hint_input_phone));
                                rlImageCodeLayout.setVisibility(View.VISIBLE);
                                findViewById(R.id.v_CodeLayout).setVisibility(View.VISIBLE);
                            }
                            // Kept for postBindPhone, which checkLogin calls in mode 3 to link the
                            // entered phone to this third-party account.
                            authInfoId = userInfoBean.getData().getAuthInfoId();
                            tvLoginTypeBtn.setVisibility(View.GONE);
                            rlThirdLayout.setVisibility(View.GONE);
                            // From here checkLogin validates the form as a phone-binding request;
                            // the mode switch and the third-party row are already hidden, so
                            // neither can leave this mode.
                            loginType = 3;
                        } else if (userInfoBean.getCode() == 102 &&
                                userInfoBean.getData().getToken() != null) {
                            Bundle recommendBundle = new Bundle();
                            // Uses the mobile number returned by the server, since a third-party
                            // login fills no phone field.
                            recommendBundle.putString(WebConfig.MobileKey, userInfoBean.getData().getMobile());
                            recommendBundle.putString(WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            // This route does not call finish, so the login screen stays in the
                            // back stack.
                            if (!checkIsHaveIaMobile()) {
                                startAct(RecommendActivity.class, recommendBundle);
                            } else {
                                startAct(CompleteInfoActivity.class, recommendBundle);
                            }
                        } else {
                            showToast(userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                },
                UserInfoBean.class);
    }

    /**
     * 获取验证码方法
     */
    private void postSMSCode() {
        // ApplyTypeKey carries "1" and GraphicKey carries the typed image code, which the server
        // checks before sending the SMS.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        dataMap.put(WebConfig.ApplyTypeKey, "1");
        dataMap.put(WebConfig.GraphicKey, etImageCode.getText().toString().trim());
        postData(WebConfig.GetSMSCodeUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<BaseEntity>() {
                    @Override
                    public void successResponse(BaseEntity baseEntity) {
                        dismissNetWorkState();
                        // On success the button stays disabled and the countdown drives its text
                        // until onFinish re-enables it.
                        if (baseEntity.getCode() == WebConfig.SuccessCode) {
                            startDownTimer();
                        } else {
                            // A non-success code re-enables the button at once and shows the
                            // server's message, with no countdown.
                            tvGetCodeBtn.setEnabled(true);
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        tvGetCodeBtn.setEnabled(true);
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        tvGetCodeBtn.setEnabled(true);
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                },
                BaseEntity.class);
    }

    /**
     * 验证码登录方法
     */
    private void postCodeLogin() {
        // Sends the phone and the SMS code with ApplyTypeKey "1", matching the value used in
        // postSMSCode.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        dataMap.put(WebConfig.ApplyTypeKey, "1");
        dataMap.put(WebConfig.CaptchaKey, etCode.getText().toString().trim());
        postData(WebConfig.CodeLoginUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<UserInfoBean>() {
                    @Override
                    public void successResponse(UserInfoBean userInfoBean) {
                        dismissNetWorkState();
                        if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                            BaseApplication.uToken = userInfoBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            BaseApplication.userBean = userInfoBean.getData();
                            initRongIM(userInfoBean);
                            startAct(MainActivity.class);
                            finish();
                        } else if (userInfoBean.getCode() == 102 &&
                                userInfoBean.getData().getToken() != null) {
                            Bundle recommendBundle = new Bundle();
                            recommendBundle.putString(WebConfig.MobileKey, etPhone.getText().toString().trim());
                            recommendBundle.putString(WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            // As in postThirdLogin, the activity is not finished on this route.
                            if (!checkIsHaveIaMobile()) {
                                startAct(RecommendActivity.class, recommendBundle);
                            } else {
                                startAct(CompleteInfoActivity.class, recommendBundle);
                            }
                        } else {
                            showToast(userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                },
                UserInfoBean.class);
    }

    /**
     * 绑定手机号方法
     */
    private void postBindPhone(String authInfoId) {
        // Links the phone to the third-party account found earlier. authInfoId is empty until a
        // 102 response with an authInfoId sets it.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.MobileKey, etPhone.getText().toString().trim());
        dataMap.put(WebConfig.CaptchaKey, etCode.getText().toString().trim());
        dataMap.put(WebConfig.AuthInfoIdKey, authInfoId);
        postData(WebConfig.BindPhoneUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<UserInfoBean>() {
                    @Override
                    public void successResponse(UserInfoBean userInfoBean) {
                        dismissNetWorkState();
                        if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                            BaseApplication.uToken = userInfoBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            BaseApplication.userBean = userInfoBean.getData();
                            initRongIM(userInfoBean);
                            startAct(MainActivity.class);
                            finish();
                        } else if (userInfoBean.getCode() == 102 &&
                                userInfoBean.getData().getToken() != null) {
                            Bundle recommendBundle = new Bundle();
                            recommendBundle.putString(WebConfig.MobileKey, etPhone.getText().toString().trim());
                            recommendBundle.putString(WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            if (!checkIsHaveIaMobile()) {
                                startAct(RecommendActivity.class, recommendBundle);
                            } else {
                                startAct(CompleteInfoActivity.class, recommendBundle);
                            }
                        } else {
                            showToast(userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                },
                UserInfoBean.class);
    }

    /**
     * 连接融云
     *
     * @param bean
     */
    private void initRongIM(UserInfoBean bean) {
        // Reads BaseApplication.userBean rather than the bean parameter, so callers must set
        // userBean first, as every success branch does.
        RongIM.getInstance().setCurrentUserInfo(
                new io.rong.imlib.model.UserInfo(BaseApplication.userBean.getId(),
                        BaseApplication.userBean.getNickname(),
                        Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl()))));
        // A chat token cached from an earlier session skips the token request and connects at
        // once.
        if (BaseApplication.rongIMToken != null && !BaseApplication.rongIMToken.isEmpty()) {
            connect(BaseApplication.rongIMToken);
        } else {
            postGetRongIMToken(bean.getData().getToken());
        }
        // Sets the push alias to the user id, with 1 as the sequence number that JPush returns in
        // its alias callback.
        JPushInterface.setAlias(this, 1, bean.getData().getId());
    }


    /**
     * 获取融云token
     */
    private void postGetRongIMToken(String uToken) {
        // No loading state is shown here; the callbacks still dismiss it, which also clears the
        // one a login request left up.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.TokenKey, uToken);
        postData(WebConfig.GetRongIMTokenUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<RongIMTokenBean>() {
                    @Override
                    public void successResponse(RongIMTokenBean rongIMTokenBean) {
                        if (rongIMTokenBean.getCode() == WebConfig.SuccessCode) {
                            // The token is cached in BaseApplication and preferences, so the next
                            // initRongIM connects without calling this method.
                            BaseApplication.rongIMToken = rongIMTokenBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, StringConfig.RongIMToken,
                                    rongIMTokenBean.getData().getToken());
                            connect(rongIMTokenBean.getData().getToken());
                        } else {
                            // A non-success code shows the message and dismisses the loading
                            // state, with no retry.
                            showToast(rongIMTokenBean.getMsg());
                            dismissNetWorkState();
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                    }
                },
                RongIMTokenBean.class);
    }

    /**
     * 建立与融云服务器的连接
     *
     * @param token
     */
    private void connect(String token) {
        // Connects only when the current process name equals the package name, i.e. in the app's
        // main process; in any other process the method does nothing.
        if (getApplicationInfo().packageName.equals(AppUtils.getCurProcessName(getApplicationContext()))) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误，需要重新请求一个新的 Token
                 */
                @Override
                public void onTokenIncorrect() {
                    LogerUtils.debug("失效的状态处理，需要重新获取 Token");
                    // Requests a new chat token with the app token held in BaseApplication.uToken.
                    // On success that request calls connect again with the new token.
                    if (!BaseApplication.uToken.isEmpty()) {
                        postGetRongIMToken(BaseApplication.uToken);
                    }
                }

                /**
                 * 连接融云成功
                 * @param userid 当前用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    dismissNetWorkState();
                    LogerUtils.debug("onSuccess:" + userid);
                    // After the connection succeeds, the cached chat user is refreshed from
                    // BaseApplication.userBean, and user info is set to be attached to outgoing
                    // messages.
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(BaseApplication.userBean.getId(),
                            BaseApplication.userBean.getNickname(),
                            Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl()))));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A connection error only clears the loading state and logs the code, with no
                    // retry.
                    dismissNetWorkState();
                    LogerUtils.debug("onError" + errorCode.getValue());
                }
            });
        }
    }

    /**
     * 验证码倒计时
     */
    private void startDownTimer() {
        // Runs for 61 seconds with one-second ticks, and onTick and onFinish run on the main
        // thread where the timer was started.
        countDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds are truncated, not rounded; for example 60998 ms left shows as 60秒
                // and 1500 ms shows as 1秒.
                tvGetCodeBtn.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Restores the button so another code can be requested once the countdown ends.
                tvGetCodeBtn.setEnabled(true);
                tvGetCodeBtn.setText(getString(R.string.get_code));
            }
        }.start();
    }

    /**
     * EventBus事件监听事件
     *
     * @param baseEvent
     */
    @Subscribe
    public void onEvent(BaseEvent baseEvent) {
        // Events of any other type, or a WeiXinCodeEvent in any other authorization state, are
        // ignored.
        if (baseEvent instanceof WeiXinCodeEvent && ((WeiXinCodeEvent) baseEvent).getAuthorizationState() == WeiXinCodeEvent.AuthorizationState.LoginSuccess) {
            postWXLogin(((WeiXinCodeEvent) baseEvent).getLoginCode());
        }
    }

    /**
     * 微信登录
     */
    private void postWXLogin(String code) {
        // Sends the WeChat authorization code under CodeKey. The response branches match
        // postThirdLogin, including the switch to binding mode on a 102 with an authInfoId.
        showNetWorkState();
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(WebConfig.CodeKey, code);
        postData(WebConfig.WXLoginUrl,
                dataMap,
                new Y_NetWorkSimpleResponse<UserInfoBean>() {
                    @Override
                    public void successResponse(UserInfoBean userInfoBean) {
                        dismissNetWorkState();
                        if (userInfoBean.getCode() == WebConfig.SuccessCode) {
                            BaseApplication.uToken = userInfoBean.getData().getToken();
                            SavePreference.save(LoginActivity.this, WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            BaseApplication.userBean = userInfoBean.getData();
                            initRongIM(userInfoBean);
                            startAct(MainActivity.class);
                            finish();
                        } else if (userInfoBean.getCode() == 102 && userInfoBean.getData().getAuthInfoId() != null) {
                            // The server message is shown before the form switches to binding
                            // mode.
                            showToast(userInfoBean.getMsg());
                            if (loginType == 2) {
                                rlCodeLayout.setVisibility(View.VISIBLE);
                                etPwd.setVisibility(View.INVISIBLE);
                                etPhone.setHint(getString(R.string.hint_input_phone));
                                rlImageCodeLayout.setVisibility(View.VISIBLE);
                                findViewById(R.id.v_CodeLayout).setVisibility(View.VISIBLE);
                            }
                            authInfoId = userInfoBean.getData().getAuthInfoId();
                            tvLoginTypeBtn.setVisibility(View.GONE);
                            rlThirdLayout.setVisibility(View.GONE);
                            loginType = 3;
                        } else if (userInfoBean.getCode() == 102 &&
                                userInfoBean.getData().getToken() != null) {
                            Bundle recommendBundle = new Bundle();
                            // Uses the server-returned mobile number for the next screen, as in
                            // postThirdLogin.
                            recommendBundle.putString(WebConfig.MobileKey, userInfoBean.getData().getMobile());
                            recommendBundle.putString(WebConfig.TokenKey,
                                    userInfoBean.getData().getToken());
                            if (!checkIsHaveIaMobile()) {
                                startAct(RecommendActivity.class, recommendBundle);
                            } else {
                                startAct(CompleteInfoActivity.class, recommendBundle);
                            }
                        } else {
                            showToast(userInfoBean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject errorJSON, int code) {

                        // As in the other requests, a failed response only clears the loading
                        // state.
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));

                    }
                },
                UserInfoBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        ImmersionBar.with(this).destroy();
        if (handler != null) {
            // Pending messages are dropped and the field is set to null, so mAuthListener
            // callbacks arriving later see null and post nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Removing any stored "Wechat" and "QQ" authorization means the next third-party login
        // asks for authorization again instead of reusing the previous one.
        if (JShareInterface.isAuthorize("Wechat")) {
            JShareInterface.removeAuthorize("Wechat", null);
        }
        if (JShareInterface.isAuthorize("QQ")) {
            JShareInterface.removeAuthorize("QQ", null);
        }
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // destroyed; the timer is null if no SMS code was ever requested.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
