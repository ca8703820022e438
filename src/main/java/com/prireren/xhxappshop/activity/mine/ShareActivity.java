/*
 * Runs the invite-friends screen: it shows the user's total reward and a list of sharing earnings,
 * and lets the user share an invite link to WeChat, Moments or QQ, or copy it to the clipboard.
 * initData starts three requests: postList pages through the earnings history, GetrefereeInfo
 * stores the referrer's mobile in iaMobile, and GetdownUrl replaces the default address in
 * shareUrl. getShareUrl reads those two fields plus the logged-in user's mobile each time a share
 * is made, so sharing before the responses arrive uses the defaults. initWidget wires the dialog
 * created in initData, so it needs initData to have run first; the dialog's item clicks then
 * arrive in widgetClick.
 */
package com.prireren.xhxappshop.activity.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.TextActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.EarningsAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.DataTextBean;
import com.prireren.xhxappshop.entity.GetrefereeBean;
import com.prireren.xhxappshop.entity.SharehstBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享好友
 */

public class ShareActivity extends BaseActivity {
    private ListView islvListView;
    private TextView tvMoney;

    private ShareDialog shareDialog;//分享
    private EarningsAdapter earningsAdapter;//账户收益
    /**
     * Page number sent with postList, starting at 1; it goes up while the server reports more
     * pages and steps back on failure.
     */
    private int page = 1;
    /**
     * Stays empty until GetrefereeInfo succeeds; getShareUrl uses its emptiness to choose the link
     * form.
     */
    private String iaMobile = "";//邀请人
    /**
     * Starts as the configured default and is overwritten by GetdownUrl on success.
     */
    private String shareUrl = WebConfig.ShareName;//下载分享地址

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.share_polite);

        findViewById(R.id.tv_Question, true);
        findViewById(R.id.tv_ShareBtn, true);
        islvListView = findViewById(R.id.islv_ListView, false);
        tvMoney = findViewById(R.id.tv_Money, false);
        SkinUtils.setViewTextColor(this, (TextView) findViewById(R.id.tv_Question));

        // The adapter starts with no data; postList fills it.
        earningsAdapter = new EarningsAdapter(this, null);
        islvListView.setAdapter(earningsAdapter);

        shareDialog = new ShareDialog(this);

        postList();//获取分享列表
        GetrefereeInfo();//获取推荐人
        GetdownUrl();//获取分享地址
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Routes the dialog's option clicks (ll_WX, ll_PYQ, ll_QQ, ll_Line) into widgetClick on
        // this activity.
        shareDialog.setOnClickListener(this);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_Question:
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.TypeKey, "5");
                startAct(TextActivity.class, bundle);
                break;
            case R.id.tv_ShareBtn:
                shareDialog.show();
                break;
            // Each share option closes the dialog first, then builds fresh params through
            // getShareLine so the latest iaMobile and shareUrl are used; no listener is passed.
            case R.id.ll_WX:
                shareDialog.dismiss();
                JShareInterface.share(Wechat.Name, getShareLine(), null);
                break;
            case R.id.ll_PYQ:
                shareDialog.dismiss();
                JShareInterface.share(WechatMoments.Name, getShareLine(), null);
                break;
            case R.id.ll_QQ:
                shareDialog.dismiss();
                JShareInterface.share(QQ.Name, getShareLine(), null);
                break;
            case R.id.ll_Line:
                shareDialog.dismiss();
                // The toast is shown before the text is placed on the clipboard.
                showToast("复制完成");
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same link that the share options send.
                cm.setText(getShareUrl());
                break;

        }
    }

    /**
     * 获取分享地址
     *
     * @return 地址
     */
    private String getShareUrl() {
        String url;
        // Example with the user's mobile M: no referrer and isIa 1 gives
        // shareUrl?iaMobile=M&refMobile=M; no referrer and any other isIa gives
        // shareUrl?refMobile=M; referrer R gives shareUrl?iaMobile=R&refMobile=M. The values are
        // appended without URL encoding.
        if (iaMobile.isEmpty()) {
            if (BaseApplication.userBean.getIsIa() == 1) {
                url = shareUrl + "?iaMobile=" + BaseApplication.userBean.getMobile() + "&refMobile=" + BaseApplication.userBean.getMobile();
            } else {
                url = shareUrl + "?refMobile=" + BaseApplication.userBean.getMobile();
            }
        } else {
            url = shareUrl + "?iaMobile=" + iaMobile + "&refMobile=" + BaseApplication.userBean.getMobile();
        }
        return url;
    }

    /**
     * 获取JS分享数据
     *
     * @return 数据
     */
    private ShareParams getShareLine() {
        String url = getShareUrl();
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(getString(R.string.app_name));
        shareParams.setText("欢乐购");
        shareParams.setShareType(3);
        shareParams.setUrl(url);
        // The preview image comes from the path stored on BaseApplication.ImagePath.
        shareParams.setImagePath(BaseApplication.ImagePath);
        return shareParams;
    }

    /**
     * Shares the link through the WeChat SDK directly, with the app logo as the thumbnail. An i of
     * 1 targets a chat and 2 targets Moments; any other value leaves scene at the request's
     * default.
     */
    private void wxShare(int i) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = "欢乐购";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        msg.thumbData = AppUtils.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AppUtils.buildTransaction("Req");
        req.message = msg;
        switch (i) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        BaseApplication.mWxApi.sendReq(req);
    }

    /**
     * 获取推荐人
     */
    private void GetrefereeInfo() {
        // Shows the loading state; each callback below hides it again.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetrefereeInfo, map, new Y_NetWorkSimpleResponse<GetrefereeBean>() {
            @Override
            public void successResponse(GetrefereeBean json) {
                dismissNetWorkState();
                // A non-success code leaves iaMobile empty, so getShareUrl falls back to the
                // user's own mobile.
                if (json.getCode() == WebConfig.SuccessCode) {
                    iaMobile = json.getData().getMobile();
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // Hides the loading state and shows the network error message.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }

        }, GetrefereeBean.class);
    }

    private void GetdownUrl() {
        showNetWorkState();
        // Sent with an empty parameter map, so no token is included.
        HashMap<String, String> map = new HashMap<>();
        postData(WebConfig.GetdownurlUrl, map, new Y_NetWorkSimpleResponse<DataTextBean>() {
            @Override
            public void successResponse(DataTextBean json) {
                dismissNetWorkState();
                if (json.getCode() == WebConfig.SuccessCode) {
                    // Shares made after this point use the server-provided address.
                    shareUrl = json.getData();
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }

        }, DataTextBean.class);
    }


    /**
     * 账户明细
     */
    private void postList() {
        // Unlike the other two requests, this one shows no loading state.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.Sharehst, map, new Y_NetWorkSimpleResponse<SharehstBean>() {
            @Override
            public void successResponse(SharehstBean json) {
                if (json.getCode() == WebConfig.SuccessCode) {
                    // The total reward is rewritten from every page's response.
                    tvMoney.setText(json.getData().getTotalReward() + "");
                    // When more pages remain, the next page is requested at once, so the responses
                    // chain through every page with no user action.
                    if (!json.getData().getItems().isIsLastPage()) {//判断是否是最后一页
                        page++;
                        postList();
                    }
                    if (page == 1) {
                        earningsAdapter.setData(json.getData().getItems().getOrigItems());
                    } else {
                        earningsAdapter.addData(json.getData().getItems().getOrigItems());
                    }
                } else {
                    showToast(json.getMsg());
                    // Stepping back keeps page pointing at the last page that loaded; it never
                    // drops below 1.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject response, int code) {
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                // Same rollback as in failResponse, followed by the network error message.
                if (page > 1) {
                    page--;
                }
                showToast(getString(R.string.msg_networkerr));
            }
        }, SharehstBean.class);
    }

}
