/*
 * Runs the launch screen, which signs in with a saved token, shows a timed rotation of advert
 * banners, and loads two reward switches. The isTokenLogin state (-1, 0 or 1), together with the
 * isFinish and isClickSkip flags, decides the next page: the main page after a successful token
 * login, otherwise the login page. While login is still pending, a countdown end or a skip only
 * shows the loading indicator, and the login callback does the navigation. A successful login also
 * stores the new token, sets the chat user, connects to the chat service and binds the push alias.
 */
package com.prireren.xhxappshop.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobstat.StatService;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.login.LoginActivity;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.RongIMTokenBean;
import com.prireren.xhxappshop.entity.SysredpacketBean;
import com.prireren.xhxappshop.entity.UserInfoBean;
import com.prireren.xhxappshop.entity.WelcomeBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SavePreference;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
    private TextView tvSkipBtn;    //跳过按钮
    private ImageView ivWelcome;    //欢迎页广告图

    private CountDownTimer countDownTimer;

    private boolean isFinish;   //广告页面倒计时是否结束
    private boolean isClickSkip;    //是否点击了跳过按钮

    private int isTokenLogin = -1;  //是否通过Token登录   1 通过Token登录成功  0正在通过Token登录  -1没通过Token登录
    /**
     * One-based position of the banner now shown; startId - 1 is its index in welcomeList.
     */
    private int startId = 1;
    private List<WelcomeBean.DataBean> welcomeList; //欢迎页总图片List
    /**
     * Holds the elapsed second at which the current banner's time ends, as a running sum of
     * retentions, not the length of one banner.
     */
    private int changeTime = 0; //记录图片显示时长
    private int allTime = 0;    //总显示时长
    /**
     * Link of the current banner; it stays empty when no banner has supplied a link, and then a
     * tap on the image does nothing.
     */
    private String url = "";
    /**
     * A value of 1 means url holds a goods id; any other value opens url as a web page.
     */
    private int type;
    /**
     * Request code for the advert web page, checked in onActivityResult.
     */
    private static final int RequestCode = 1; //请求码


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_welcome);
    }


    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        tvSkipBtn = findViewById(R.id.tv_SkipBtn, true);
        ivWelcome = findViewById(R.id.iv_Welcome, true);


        //百度统计
        StatService.start(this);

        //如果Token不为空，先请求自动登录接口，否则请求欢迎页广告，跳过自动登录
        if (!BaseApplication.uToken.isEmpty()) {
            isTokenLogin = 0;
            postTokenLogin();
        } else {
            postGetWelcome();
        }

        // This request runs alongside the login and advert requests, and its result affects only
        // the global reward flags.
        postSharehst();
    }


    @Override
    public void initWidget() {
        super.initWidget();

    }


    //初始化欢迎页
    private void initWelcome(WelcomeBean bean) {
        // Callers pass only a non-empty list, so reading element 0 below is safe. Example:
        // retentions 3 and 2 give allTime 5 and a first changeTime of 3.
        welcomeList = bean.getData();
        for (int i = 0; i < welcomeList.size(); i++) {
            allTime += welcomeList.get(i).getRetention();
        }

        changeTime = welcomeList.get(0).getRetention();

        // A banner without a link keeps the previous url and type, so the first banner keeps ""
        // and 0 in that case.
        if (welcomeList.get(0).getLinkUrl() != null) {
            type = welcomeList.get(0).getType();
            url = welcomeList.get(0).getLinkUrl();
        }
        if (welcomeList.get(0).getBanner() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(welcomeList.get(0).getBanner()), ivWelcome);
        }


        // Reset to 1 because the first banner is already loaded above.
        startId = 1;

        //开启倒计时
        countDownTimer = new CountDownTimer(allTime * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows the remaining whole seconds next to the skip text.
                tvSkipBtn.setText(getString(R.string.skip) + "  " + (millisUntilFinished / 1000));

                //当图片不是最后一张的时候执行切换
                if (startId != welcomeList.size()) {
                    //当图片显示时长等于设置时长时切换图片显示
                    if ((allTime - millisUntilFinished / 1000) == changeTime) {
                        startId = startId + 1;
                        changeTime = changeTime + welcomeList.get(startId - 1).getRetention();
                        if (welcomeList.get(startId - 1).getLinkUrl() != null) {
                            url = welcomeList.get(startId - 1).getLinkUrl();
                            type = welcomeList.get(startId - 1).getType();
                        }

                        if (welcomeList.get(startId - 1).getBanner() != null) {
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(welcomeList.get(startId - 1).getBanner()), ivWelcome);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // The flag is set before branching so that a login callback arriving later sees
                // the countdown as done and navigates by itself.
                isFinish = true;
                //跳转到主页
                if (isTokenLogin == 1) {
                    countDownTimer.cancel();
                    startAct(MainActivity.class);
                    finish();
                } else if (isTokenLogin == 0) {
                    // Login is still pending, so only the loading indicator is shown;
                    // postTokenLogin's callback moves on because isFinish is now true.
                    showNetWorkState();
                } else if (isTokenLogin == -1) {
                    countDownTimer.cancel();
                    startAct(LoginActivity.class);
                    finish();
                }
            }
        }.start();
    }


    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        switch (view.getId()) {
            case R.id.tv_SkipBtn:   //跳过广告
                // The flag is set first so that, while login is pending, the login callback
                // navigates as soon as it finishes.
                isClickSkip = true;
                //跳转到主页
                if (isTokenLogin == 1) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(MainActivity.class);
                    finish();
                } else if (isTokenLogin == 0) {
                    showNetWorkState();
                } else if (isTokenLogin == -1) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(LoginActivity.class);
                    finish();
                }


                break;
            case R.id.iv_Welcome:   //跳转广告详情
                // With no link, the tap is ignored and the countdown keeps running.
                if (!url.isEmpty()) {
                    if (type == 1) {    //商品页面
                        // A goods page needs a finished login. A pending login (0) is treated like
                        // no login and goes to the login page.
                        if (isTokenLogin == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("goodsId", url);
                            startAct(GoodsDetailsActivity.class, bundle);
                            finish();
                        } else {
                            startAct(LoginActivity.class);
                            finish();
                        }
                    } else {    //广告图片页
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(StringConfig.IsWelcome, true);
                        bundle.putString(StringConfig.WebUrlKey, url);
                        // The launch screen is not finished here; it waits for the web page's
                        // result in onActivityResult.
                        startAct(EasyServerActivity.class, bundle, RequestCode);
                    }
                    // Cancelled in both branches, so the countdown can no longer navigate while a
                    // detail page is open.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the advert page is handled exactly like a tap on the skip button.
        if (requestCode == RequestCode) {
            if (resultCode == RESULT_OK) {
                isClickSkip = true;
                //跳转到主页
                if (isTokenLogin == 1) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(MainActivity.class);
                    finish();
                } else if (isTokenLogin == 0) {
                    showNetWorkState();
                } else if (isTokenLogin == -1) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(LoginActivity.class);
                    finish();
                }
            }
        }
    }


    //Token自动登录
    private void postTokenLogin() {
        Map<String, String> map = new HashMap<>();
        // The saved app token is the only parameter of the user info request.
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetUserInfoUrl, map, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean bean) {
                // Every login callback starts the advert request, so adverts load whether login
                // succeeds or fails.
                postGetWelcome();
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The server returns a token that replaces the saved one, both in memory and
                    // in preferences.
                    BaseApplication.uToken = bean.getData().getToken();
                    SavePreference.save(WelcomeActivity.this, WebConfig.TokenKey, bean.getData().getToken());
                    // userBean must be set before initRongIM, which reads the id, nickname and
                    // avatar from it.
                    BaseApplication.userBean = bean.getData();
                    initRongIM(bean);
                    isTokenLogin = 1;
                    //跳转到主页
                    if (isFinish || isClickSkip) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        startAct(MainActivity.class);
                        finish();
                    }
                } else {
                    // A non-success code counts as no login, so the user is sent to the login
                    // page.
                    isTokenLogin = -1;
                    //跳转到登录页面
                    if (isFinish || isClickSkip) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        startAct(LoginActivity.class);
                        finish();
                    }
                }
            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                postGetWelcome();
                dismissNetWorkState();
                isTokenLogin = -1;
                //跳转到登录页面
                if (isFinish || isClickSkip) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(LoginActivity.class);
                    finish();
                }
            }

            @Override
            public void endResponse() {
                postGetWelcome();
                dismissNetWorkState();
                isTokenLogin = -1;
                //跳转到登录页面
                if (isFinish || isClickSkip) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    startAct(LoginActivity.class);
                    finish();
                }
            }
        }, UserInfoBean.class);
    }


    //初始化融云
    private void initRongIM(UserInfoBean bean) {
        // The chat user is built from BaseApplication.userBean, with the avatar path passed
        // through AppUtils.ImageUrlPs before Uri parsing.
        RongIM.getInstance().setCurrentUserInfo(
                new UserInfo(
                        BaseApplication.userBean.getId(),
                        BaseApplication.userBean.getNickname(),
                        Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl())))
        );

        //已有融云Token则直接连接，否则先请求Token
        if (BaseApplication.rongIMToken != null && !BaseApplication.rongIMToken.isEmpty()) {
            connect(BaseApplication.rongIMToken);
        } else {
            postGetRongIMToken(bean.getData().getToken());
        }

        //将用户别名与设备绑定，用以发送消息推送
        JPushInterface.setAlias(this, 1, bean.getData().getId());
    }


    //请求融云Token
    private void postGetRongIMToken(String mToken) {
        Map<String, String> map = new HashMap<>();
        // The chat token is requested with the app token passed in.
        map.put(WebConfig.TokenKey, mToken);
        postData(WebConfig.GetRongIMTokenUrl, map, new Y_NetWorkSimpleResponse<RongIMTokenBean>() {
            @Override
            public void successResponse(RongIMTokenBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    //连接融云服务器。
                    BaseApplication.rongIMToken = bean.getData().getToken();
                    SavePreference.save(WelcomeActivity.this, StringConfig.RongIMToken, bean.getData().getToken());
                    connect(bean.getData().getToken());
                } else {
                    showToast(bean.getMsg());
                    dismissNetWorkState();
                }
            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
            }
        }, RongIMTokenBean.class);
    }


    //连接融云服务器
    private void connect(String token) {
        // The connection is made only when the current process name equals the package name, so
        // other processes of the app skip it.
        if (getApplicationInfo().packageName.equals(AppUtils.getCurProcessName(getApplicationContext()))) {
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogerUtils.debug("失效的状态处理，需要重新获取 Token");
                    // When the chat token is rejected, a new one is requested with the current app
                    // token, and that request connects again on success.
                    postGetRongIMToken(BaseApplication.uToken);
                }

                @Override
                public void onSuccess(String userId) {
                    dismissNetWorkState();
                    LogerUtils.debug("onSuccess:" + userId);
                    // After connecting, the cached profile is refreshed from userBean, and sent
                    // messages carry the user info.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(
                            BaseApplication.userBean.getId(),
                            BaseApplication.userBean.getNickname(),
                            Uri.parse(AppUtils.ImageUrlPs(BaseApplication.userBean.getHeadImgUrl())))
                    );
                    //发送消息时携带用户信息
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    dismissNetWorkState();
                    LogerUtils.debug("onError" + errorCode.getValue());
                }

            });
        }
    }


    //请求欢迎页广告
    private void postGetWelcome() {
        // The loading indicator shown here is dismissed in every callback below.
        showNetWorkState();
        HashMap<String, String> map = new HashMap<>();
        postData(WebConfig.GetWelcomeUrl, map, new Y_NetWorkSimpleResponse<WelcomeBean>() {
            @Override
            public void successResponse(WelcomeBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // A null or empty list goes the same way as a failed request.
                    if (bean.getData() != null && !bean.getData().isEmpty()) {
                        initWelcome(bean);
                    } else {
                        // With no ads to show, the countdown counts as finished. The page moves on
                        // as soon as the login result is known, instead of waiting for a timer that
                        // never starts.
                        finishWithoutAds();
                    }
                } else {
                    // On a non-success code, the server message is shown before the page moves on
                    // without adverts.
                    showToast(bean.getMsg());
                    dismissNetWorkState();
                    finishWithoutAds();
                }
            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
                dismissNetWorkState();
                finishWithoutAds();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                finishWithoutAds();
            }
        }, WelcomeBean.class);
    }


    //无广告时结束欢迎页，点过跳过时已经跳转
    private void finishWithoutAds() {
        // Marks the countdown as over so that a pending login callback navigates when it
        // completes.
        isFinish = true;
        if (isClickSkip) {
            return;
        }
        // A pending login (0) falls through both branches; the login callback navigates later
        // because isFinish is true.
        if (isTokenLogin == 1) {
            startAct(MainActivity.class);
            finish();
        } else if (isTokenLogin == -1) {
            startAct(LoginActivity.class);
            finish();
        }
    }


    //红包开关状态
    private void postSharehst() {
        HashMap<String, String> map = new HashMap<>();
        postData(WebConfig.SysredpacketUrl, map, new Y_NetWorkSimpleResponse<SysredpacketBean>() {
            @Override
            public void successResponse(SysredpacketBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Only the exact string "on" turns a switch on; any other value turns it off.
                    // A failed request or a non-success code leaves both flags unchanged.
                    if (bean.getData().getReward().equals("on")) {
                        BaseApplication.isRewardOpen = true;
                    } else {
                        BaseApplication.isRewardOpen = false;
                    }
                    if (bean.getData().getReferee().equals("on")) {
                        BaseApplication.isRefereeOpen = true;
                    } else {
                        BaseApplication.isRefereeOpen = false;
                    }
                }
            }

            @Override
            public void endResponse() {

            }

            @Override
            public void failResponse(JSONObject object, int errorCode) {
            }
        }, SysredpacketBean.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from starting another page after this activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


}
