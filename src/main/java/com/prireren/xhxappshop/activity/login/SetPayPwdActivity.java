/*
 * Final registration step: reads the profile fields passed in as intent extras, asks for a payment
 * password and posts everything to the register endpoint. On success it stores the user token and
 * user object, sets up RongIM and a JPush alias, closes every open activity and opens MainActivity
 * with IsFirst set. Order matters: BaseApplication.userBean must be set before initRongIM, which
 * reads it. initRongIM then connects with a cached RongIM token or fetches one first. Only the
 * main process opens the RongIM connection.
 */
package com.prireren.xhxappshop.activity.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RongIMTokenBean;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.utils.AppManger;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.utils.SkinUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPayPwdActivity extends BaseActivity {

    private EditText etPwd, etAffirmPwd;
    /**
     * The fields start as "", but getStringExtra returns null for a missing extra, so after
     * initData any field loaded from the intent can be null.
     */
    private String phone = "", refMobile = "", iaMobile = "", yktCardNum = "", yktPassword = "", realName = "",
            provinceId = "", cityId = "", zoneId = "", countyId = "", townId = "", detlAddr = "", liveAddr = "",
            idNumber = "", sex = "";

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_set_pay_pwd);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setBarTransparent();
        setTitleBarViewTitle(R.string.set_pay_pwd);
        findViewById(R.id.tv_RegisterBtn, true);
        etPwd = findViewById(R.id.et_Pwd, false);
        etAffirmPwd = findViewById(R.id.et_AffirmPwd, false);
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_RegisterBtn));
        phone = getIntent().getStringExtra(WebConfig.MobileKey);
        // refMobile starts as the referrer number forwarded from RecommendActivity under
        // IaMobileKey; valid values read from the APK can replace it below.
        refMobile = getIntent().getStringExtra(WebConfig.IaMobileKey);
        yktCardNum = getIntent().getStringExtra(WebConfig.YktCardNumKey);
        realName = getIntent().getStringExtra(WebConfig.RealNameKey);
        provinceId = getIntent().getStringExtra(WebConfig.ProvinceIdKey);
        cityId = getIntent().getStringExtra(WebConfig.CityIdKey);
        zoneId = getIntent().getStringExtra(WebConfig.ZoneIdKey);
        // countyId holds the TownIdKey extra and townId the VillageIdKey extra; postUserInfo sends
        // each back under the same key.
        countyId = getIntent().getStringExtra(WebConfig.TownIdKey);
        townId = getIntent().getStringExtra(WebConfig.VillageIdKey);
        detlAddr = getIntent().getStringExtra(WebConfig.DetlAddrKey);
        liveAddr = getIntent().getStringExtra(WebConfig.LiveAddressKey);
        idNumber = getIntent().getStringExtra(WebConfig.IdNumberKey);
        sex = getIntent().getStringExtra(WebConfig.SexKey);
        // AppUtils.readApk may return null, in which case iaMobile stays "" and refMobile keeps
        // the intent value.
        String json = AppUtils.readApk(this);
        LogerUtils.debug("json=" + json);
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString throws JSONException when a key is missing; a missing iaMobile also
                // skips reading refMobile. Each value is used only if AppUtils.isMobile accepts
                // it, and then takes priority over the intent value.
                String imMobile = jsonObject.getString("iaMobile");
                String rMobile = jsonObject.getString("refMobile");
                if (AppUtils.isMobile(imMobile)) {
                    iaMobile = imMobile;
                }
                if (AppUtils.isMobile(rMobile)) {
                    refMobile = rMobile;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_RegisterBtn:
                checkInfo();
                break;
        }
    }

    /**
     * 判断注册信息
     */
    private void checkInfo() {
        if (etPwd.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_set_pwd));
        else if (etPwd.getText().toString().trim().length() < 6)
            showToast(getString(R.string.hint_set_pay_pwd_leng));
        else if (etAffirmPwd.getText().toString().trim().isEmpty())
            showToast(getString(R.string.hint_set_again_pwd));
        else if (!etAffirmPwd.getText().toString().trim().equals(etPwd.getText().toString().trim()))
            showToast(getString(R.string.hint_pwd_inconformity));

        else {
            postUserInfo();
        }
    }

    /**
     * 提交信息 并注册
     */
    private void postUserInfo() {
        showNetWorkState();
        Map<String, String> maps = new HashMap<>();
        maps.put(WebConfig.TokenKey, getIntent().getStringExtra(WebConfig.TokenKey));
        // Turning null into "" makes the isEmpty check below safe; the referrer is sent only when
        // it is non-empty.
        refMobile = refMobile == null ? "" : refMobile;
        if (!refMobile.isEmpty())
            maps.put(WebConfig.RefMobileKey, refMobile);
        // iaMobile and yktCardNum are left out only when null; an empty string is still sent as an
        // empty value.
        if (iaMobile != null)
            maps.put(WebConfig.IaMobileKey, iaMobile);
        if (yktCardNum != null)
            maps.put(WebConfig.YktCardNumKey, yktCardNum);
        maps.put(WebConfig.RealNameKey, realName);
        maps.put(WebConfig.ProvinceIdKey, provinceId);
        maps.put(WebConfig.CityIdKey, cityId);
        maps.put(WebConfig.ZoneIdKey, zoneId);
        // Area ids below zone level are sent only when non-empty.
        if (!countyId.isEmpty())
            maps.put(WebConfig.TownIdKey, countyId);
        if (!townId.isEmpty())
            maps.put(WebConfig.VillageIdKey, townId);
        maps.put(WebConfig.DetlAddrKey, detlAddr);
        // The payment password goes out as the MD5 of the trimmed input.
        maps.put(WebConfig.PayPwdKey, MD5Utils.makeMD5(etPwd.getText().toString().trim()));
        maps.put(WebConfig.LiveAddressKey, liveAddr);
        maps.put(WebConfig.MobileKey, phone);
        maps.put(WebConfig.IdNumberKey, idNumber);
        maps.put(WebConfig.SexKey, sex);

        postData(WebConfig.RegisterUrl, maps, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean response) {
                dismissNetWorkState();
                if (response.getCode() == WebConfig.SuccessCode) {
                    // The token is kept both in memory and in preferences, and userBean is set
                    // before initRongIM because that method reads it.
                    BaseApplication.uToken = response.getData().getToken();
                    SavePreference.save(SetPayPwdActivity.this, WebConfig.TokenKey, response.getData().getToken());
                    BaseApplication.userBean = response.getData();
                    initRongIM(response);
                    // All earlier activities are finished before MainActivity starts, so the
                    // registration screens are gone from the back stack.
                    AppManger.getAppManager().finishAllActivity();//结束之前的所有Activity
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(StringConfig.IsFirst, true);
                    startAct(MainActivity.class, bundle);
                } else {
                    showToast(response.getMsg());
                }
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

    private void initRongIM(UserInfoBean response) {
        // The head image URL passes through AppUtils.ImageUrlPs before Uri.parse.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(BaseApplication.userBean.getId(), BaseApplication.userBean.getNickname(), Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl()))));

        // A non-empty cached RongIM token is used directly; otherwise a new one is requested with
        // the user token just returned by registration.
        if (BaseApplication.rongIMToken != null && !BaseApplication.rongIMToken.isEmpty()) {
            connect(BaseApplication.rongIMToken);
        } else {
            postGetRongIMToken(response.getData().getToken());
        }
        // The JPush alias is the user id, set with sequence number 1.
        JPushInterface.setAlias(SetPayPwdActivity.this, 1, response.getData().getId());
    }

    /**
     * 获取融云token
     */
    private void postGetRongIMToken(String uToken) {
        Map<String, String> maps = new HashMap<>();
        maps.put(WebConfig.TokenKey, uToken);
        postData(WebConfig.GetRongIMTokenUrl, maps, new Y_NetWorkSimpleResponse<RongIMTokenBean>() {
            @Override
            public void successResponse(RongIMTokenBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    // Storing the token in memory and preferences lets later setups connect
                    // without another request.
                    BaseApplication.rongIMToken = response.getData().getToken();
                    SavePreference.save(SetPayPwdActivity.this, StringConfig.RongIMToken, response
                            .getData().getToken());
                    connect(response.getData().getToken());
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
        }, RongIMTokenBean.class);
    }

    /**
     * 连接融云服务器，仅在主进程中进行。
     *
     * @param token 从服务端获取的用户身份令牌（Token）。
     */
    private void connect(String token) {
        // The connection opens only when the current process name equals the package name, that
        // is, in the main process; in any other process this method does nothing.
        if (getApplicationInfo().packageName.equals(AppUtils.getCurProcessName(getApplicationContext()))) {
            /**
             * 建立连接
             */
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    /**
                     * Token 失效，重新获取
                     */
                    LogerUtils.debug("失效的状态处理，需要重新获取 Token");
                    // A rejected token triggers a new token request with the stored user token,
                    // and that request calls connect again on success; with an empty user token
                    // nothing happens.
                    if (!BaseApplication.uToken.isEmpty()) {
                        postGetRongIMToken(BaseApplication.uToken);
                    }
                }

                @Override
                public void onSuccess(String userid) {
                    // The loading state is cleared here, because a successful registration does
                    // not clear it until this point when a connection is made.
                    dismissNetWorkState();
                    /**
                     * 连接融云成功
                     * @param userid 当前 token 对应的用户 id
                     */
                    LogerUtils.debug("onSuccess:" + userid);
                    //刷新用户缓存数据。
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(BaseApplication.userBean.getId(), BaseApplication.userBean.getNickname(), Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl()))));

                    //消息体内是否有用户信息
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    /**
                     * 连接融云失败
                     * @param errorCode 错误码
                     */
                    dismissNetWorkState();
                    LogerUtils.debug("onError" + errorCode.getValue());
                }
            });
        }
    }
}
