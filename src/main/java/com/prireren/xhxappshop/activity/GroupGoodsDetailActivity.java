/*
 * Shows one group-buy product and lets the user buy it alone or join a group. initData takes the
 * group-buy record id from intent extras or from a deep-link URI, then fetches the detail;
 * setGoodsInfoData fills the views, starts a countdown thread and requests the list of open
 * groups. Choosing self-buy or group-buy opens a quantity dialog, which is a color-and-size dialog
 * for the clothing category. Its confirm button checks the min/max limits, posts the order,
 * fetches the order details and hands them as JSON to the confirm-order screen. groupId,
 * groupGoodsId and goodsDataSource are shared by these steps, and isClothesType reads false until
 * the detail has loaded.
 */
package com.prireren.xhxappshop.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.google.gson.Gson;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.message.ContactServiceActivity;
import com.prireren.xhxappshop.adapter.FocusMapAdapter;
import com.prireren.xhxappshop.adapter.GroupGoodsSpeciAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.GroupGoodsDetailBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.MainIconBean;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.SimpleGroupInfoBean;
import com.prireren.xhxappshop.entity.UserInGroupBean;
import com.prireren.xhxappshop.event.GroupGoodsInfoBean;
import com.prireren.xhxappshop.event.UpdateCarNumberEvent;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.ListViewUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.AddGroupClothesDialog;
import com.prireren.xhxappshop.view.AddGroupGoodsDialog;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.GroupUserListDialog;
import com.prireren.xhxappshop.view.JoinInGroupDialog;
import com.prireren.xhxappshop.view.ShareDialog;
import com.prireren.xhxappshop.view.ToastView;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 拼团商品详情
 */
public class GroupGoodsDetailActivity extends BaseActivity {
    //轮播
    private AutoScrollViewPager avpBanner;
    //轮播下标
    private PageIndicatorView pivBannerIndex;
    //商品名
    private TextView tvGoodsName;
    //Group Size
    private TextView tvGroupSize;
    //活动价格
    private TextView tvActivityPrice;
    //原价
    private TextView tvOldPrice;
    //销量
    private TextView tvSales;
    //商店名
    private TextView tvShopName;
    //店铺好评率
    private TextView tvFavorableRate;
    //商品评价
    private TextView tvComment;
    //参数
    private TextView tvParameter;
    //规格
    private TextView tvSpecification;
    //商店图标
    private ImageView ivShopIcon;
    private WebView wvWebView;
    private RelativeLayout rlActivityLayout;
    private TextView tvActivityTime;

    //分享界面Dialog
    private ShareDialog shareDialog;

    //加入拼单
    private AddGroupGoodsDialog addGoodsDialog;

    /**
     * Built only in setGoodsInfoData, so it stays null until the detail arrives; isClothesType is
     * false until then, so the ordinary dialog is used in the meantime.
     */
    private AddGroupClothesDialog addClothesDialog;

    private LinearLayout llPromotion;

    private ImageView ivCollect;

    private TextView tvSelfBuyPrice;
    private TextView tvGroupBuyPrice;

    private ListView lvUserInGroup;

    private TextView tvGroupUserTotal;
    private TextView tvGroupUserMore;

    private LinearLayout lltGroupUserInfo;

    private LinearLayout lltSelfBuy, lltGroupBuy;

    /**
     * 1 after a successful add and 2 after a successful cancel; a click sends a cancel only when
     * this is 1, and any other value sends an add.
     */
    private int isCollect;

    private String sellerId;
    /**
     * Set only from a successful detail response; isClothesType reads it to choose between the two
     * order dialogs and request shapes.
     */
    private GroupGoodsDetailBean.DataBean goodsDataSource;
    /**
     * The specific group being joined. It is set from the "more" list dialog, a tapped list row,
     * the share link or getGroupIdInfo, and is sent as "grouponorganid". It is also put into the
     * confirm-order bundle for self-buy, so there it carries whatever value it last had.
     */
    private String groupId = "";
    /**
     * Goods id from the "goodsId" extra; for deep-link launches it stays empty until
     * setGoodsInfoData copies it from the detail.
     */
    private String groupGoodsId = "";
    /**
     * Id of the group-buy record: sent as IdKey for the detail request and as "grouponId" when
     * asking the server for a group to join.
     */
    private String groupGoodsForeignId = "";

    private ListViewUtils listViewUtils;
    private List<UserInGroupBean.DataBean.ItemsBean> userInGroupBeans;


    private TimeThread timeThread;
    /**
     * Milliseconds left until the group-buy end date; the countdown thread decreases it by 1000
     * each tick.
     */
    private long counttime;
    /**
     * Latest formatted remaining time, written by the countdown thread and read by the handler
     * when it updates the label.
     */
    private String finaltime = "0天0时0分0秒";
    /**
     * Participant total from the detail; the group section is made visible only when this is
     * nonzero.
     */
    private int userInGroupNum = 0;

    private ConfirmDialog confirmDialog;
    /**
     * Original price of the goods, shown as the member price when the dialog opens for self-buy.
     */
    private double selfPrice;
    /**
     * Group price, shown in the dialog for group-buy and restored there when the countdown ends.
     */
    private double groupPrice;

    /**
     * True only for deep-link launches; then the group-buy button joins the group from the link
     * directly. Joining from a list row sets it back to false.
     */
    private boolean isShared = false;

    private String shareGroupGoodsForeignId;
    private String shareGroupId;

    /**
     * 0 means no lower limit; every check against it is skipped when it is 0.
     */
    private int minQuantity;
    /**
     * 0 means no upper limit, in the same way as minQuantity.
     */
    private int maxQuantity;

    /**
     * Created on the main thread as an activity field, so it logs the share result strings there.
     */
    private Handler shareHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            LogerUtils.debug((String) msg.obj);
        }
    };

    /**
     * Each callback sends a short status text ("success", "failed" plus the error message, or
     * "cancelled") to shareHandler for logging.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> datas) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享成功";
                shareHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享失败:" + (error != null ? error.getMessage() : "");
                shareHandler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享取消";
                shareHandler.sendMessage(message);
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_group_goods_detail_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        setTitleBarViewTitle(R.string.goods_details);
        getView();

        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Share));
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_GotoShopBtn));

        confirmDialog = new ConfirmDialog(this);


        // isShareData also stores the link's ids as a side effect, so it must run before
        // shareGroupGoodsForeignId is read below.
        if (!isShareData()) {
            groupGoodsForeignId = getIntent().getStringExtra("groupId");
            groupGoodsId = getIntent().getStringExtra("goodsId");
        } else {
            isShared = true;
            groupGoodsForeignId = shareGroupGoodsForeignId;
        }

        // With no record id (a missing extra or link parameter) no request is sent and the page
        // stays empty.
        if (groupGoodsForeignId != null && groupGoodsForeignId.length() > 0) {
            getGroupGoodsDetails();
        }
    }

    //解析分享的参数
    private boolean isShareData() {
        Uri shareUri = getIntent().getData();
        if (shareUri == null) {
            return false;
        }
        String shareStr = shareUri.toString();
        String shareScheme = shareUri.getScheme();
        String shareHost = shareUri.getHost();
        if (shareScheme.equals("xnr") && shareHost.equals("xhxapp")) {
            shareGroupGoodsForeignId = shareUri.getQueryParameter("groupGoodsForeignId");
            shareGroupId = shareUri.getQueryParameter("groupId");
            return true;
        }
        return false;
    }

    /**
     * Looks up and caches the views. Every view passed true here has its id handled in
     * widgetClick, and the views passed false are only read or written.
     */
    private void getView() {
        avpBanner = findViewById(R.id.avp_Banner, false);
        pivBannerIndex = findViewById(R.id.piv_BannerIndex, false);
        findViewById(R.id.tv_GotoShopBtn, true);
        findViewById(R.id.tv_SeeMore, true);

        tvGoodsName = findViewById(R.id.tv_GoodsName, false);
        tvGroupSize = findViewById(R.id.tv_group_size, false);

        tvActivityPrice = findViewById(R.id.tv_ActivityPrice, false);
        //设置中划线
        tvOldPrice = findViewById(R.id.tv_OldPrice, false);
        // ORs the strike-through flag into the existing paint flags, so the old price is crossed
        // out and the other flags are kept.
        tvOldPrice.getPaint().setFlags(tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvSales = findViewById(R.id.tv_Sales, false);
        tvShopName = findViewById(R.id.tv_ShopName, false);
        tvFavorableRate = findViewById(R.id.tv_FavorableRate, false);
        tvComment = findViewById(R.id.tv_Comment, false);

        tvParameter = findViewById(R.id.tv_Parameter, false);

        ivShopIcon = findViewById(R.id.iv_ShopIcon, false);

        wvWebView = findViewById(R.id.wv_WebView, false);

        rlActivityLayout = findViewById(R.id.rl_ActivityLayout, false);
        tvActivityTime = findViewById(R.id.tv_ActivityTime, false);

        findViewById(R.id.ll_GoToShop, true);
        findViewById(R.id.ll_Service, true);
        findViewById(R.id.ll_Collect, true);
        findViewById(R.id.iv_Share, true);

        tvSpecification = findViewById(R.id.tv_Specification, false);
        rlSpecificationLayout = findViewById(R.id.rl_SpecificationLayout, true);


        shareDialog = new ShareDialog(this);

        addGoodsDialog = new AddGroupGoodsDialog(this);
        // Lets the user dismiss the dialog with back or an outside tap.
        addGoodsDialog.setCancelable(true);

        llPromotion = findViewById(R.id.ll_Promotion, false);

        ivCollect = findViewById(R.id.iv_Collect, false);

        tvSelfBuyPrice = findViewById(R.id.tv_buy_self_price, false);
        tvGroupBuyPrice = findViewById(R.id.tv_group_price, false);
        lvUserInGroup = findViewById(R.id.lv_groupinfo, false);
        tvGroupUserTotal = findViewById(R.id.tv_group_info, false);
        tvGroupUserMore = findViewById(R.id.tv_group_more, true);
        lltSelfBuy = findViewById(R.id.llt_buy_self, true);
        lltGroupBuy = findViewById(R.id.llt_group_buy, true);

        lltGroupUserInfo = findViewById(R.id.llt_group_info, false);
        // Stays hidden until the group list arrives with a nonzero participant total.
        lltGroupUserInfo.setVisibility(View.GONE);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_GotoShopBtn://进店
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.SellerIdKey, sellerId);
                startAct(ShopDetailsActivity.class, bundle);
                break;
            case R.id.tv_SeeMore://查看商品相关评价
                Bundle bundle2 = new Bundle();
                bundle2.putString("goodsId", groupGoodsId);
                startAct(GoodsCommentActivity.class, bundle2);
                break;
            case R.id.rl_SpecificationLayout:
                confirmDialog.setBtnText(null, getString(R.string.ok));
                confirmDialog.setBtnOnClickListener(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setTvContentGravity(Gravity.LEFT);
                confirmDialog.setTvContent(tvSpecification.getText().toString());
                confirmDialog.show();
                break;
            case R.id.ll_GoToShop:
                Bundle bundleIm = new Bundle();
                bundleIm.putString(WebConfig.SellerIdKey, sellerId);
                startAct(ShopDetailsActivity.class, bundleIm);
                break;
            case R.id.ll_Service://联系客服
                startAct(ContactServiceActivity.class);
                break;
            case R.id.ll_Collect://收藏商品
                // Toggles the favorite: a favorited item is cancelled with flag 2, anything else
                // is added with flag 1.
                if (isCollect == 1) {
                    postAddCollectGoods(2);
                } else {
                    postAddCollectGoods(1);
                }
                break;
            case R.id.iv_Share://分享
                shareDialog.show();
                break;
            case R.id.ll_WX:
                shareDialog.dismiss();

                // Shares a web page built by getShareLine through the share SDK.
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
                showToast("复制完成");
                // Puts WebConfig.DownloadAppName on the clipboard; the toast is shown before the
                // copy runs.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(WebConfig.DownloadAppName);
                break;

            // Confirm button of either order dialog. A zero limit skips its check. For example,
            // with maxQuantity 5 and an order number of 6, the toast shows and nothing is posted.
            case R.id.tv_RightBtn:
                //判断购买数量是否在限制内
                if (maxQuantity != 0) {
                    if (getOrderNumber() > maxQuantity) {
                        showToast("该商品最高购买数为" + maxQuantity);
                        return;
                    }
                }

                if (minQuantity != 0) {
                    if (getOrderNumber() < minQuantity) {
                        showToast("该商品最低购买数为" + minQuantity);
                        return;
                    }
                }

                // The dialog's type says how it was opened: 1 from a group-buy path and 2 from
                // self-buy. Any other type posts nothing.
                if (isClothesType()) {
                    if (addClothesDialog.getType() == 1) {
                        //拼团下单
                        postGroupBuy();
                    } else if (addClothesDialog.getType() == 2) {
                        //自购下单
                        postSelfBuy();
                    }
                } else {
                    if (addGoodsDialog.getType() == 1) {
                        //拼团下单
                        postGroupBuy();
                    } else if (addGoodsDialog.getType() == 2) {
                        //自购下单
                        postSelfBuy();
                    }
                }
                break;

            // Raises the ordinary dialog's count by one. With maxQuantity 3 and the count at 3,
            // the raise is blocked with a toast.
            case R.id.tv_Add:
                if (maxQuantity != 0) {
                    if (addGoodsDialog.getTvNumber() + 1 > maxQuantity) {
                        showToast("该商品最高购买数为" + maxQuantity);
                        return;
                    }
                }
                addGoodsDialog.setTvNumber(addGoodsDialog.getTvNumber() + 1 + "");
                break;
            case R.id.tv_Subtract:
                // The count never goes below 1, and never below minQuantity when that is set. For
                // example, with minQuantity 2 and the count at 2, the lowering is refused.
                if (addGoodsDialog.getTvNumber() == 1) {
                    return;
                }
                if (minQuantity != 0) {
                    if (addGoodsDialog.getTvNumber() <= minQuantity) {
                        showToast("该商品最低购买数为" + minQuantity);
                        return;
                    }
                }
                addGoodsDialog.setTvNumber(addGoodsDialog.getTvNumber() - 1 + "");
                break;
            // Opens a list of open groups for this goods; the chosen row's id arrives as the third
            // callback argument and becomes groupId before the group-buy dialog opens.
            case R.id.tv_group_more:
                GroupUserListDialog groupUserListDialog = new GroupUserListDialog(this);
                groupUserListDialog.setGroupGoodId(groupGoodsId);
                groupUserListDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(int position, String itemView, String Goods) {
                        groupId = Goods;
                        showAddGoodsInfoDialog(1);
                    }
                });
                groupUserListDialog.show();
                break;
            case R.id.llt_buy_self:
                showAddGoodsInfoDialog(2);
                break;
            case R.id.llt_group_buy:
                //加入拼团
                if (isShared) {
                    groupId = shareGroupId;
                    showAddGoodsInfoDialog(1);
                } else {
                    getGroupIdInfo();
                }
                break;
        }
    }

    /**
     * Share parameters for a web page: app name as title, current goods name as text, the download
     * address as link and the app's shared image path.
     */
    private ShareParams getShareLine() {
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(getString(R.string.app_name));
        shareParams.setText(tvGoodsName.getText().toString());
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setUrl(WebConfig.DownloadAppName);
        shareParams.setImagePath(BaseApplication.ImagePath);
        return shareParams;
    }

    /**
     * Builds a web page message with the logo as thumbnail. flag 1 sends it to a chat and 2 to the
     * timeline; any other flag leaves the scene at the request's default.
     */
    private void wxShare(int flag) {
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = WebConfig.DownloadAppName;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = tvGoodsName.getText().toString();
        //设置缩略图
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        msg.thumbData = AppUtils.bmpToByteArray(thumb, true);

        // 构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AppUtils.buildTransaction("Req");
        req.message = msg;
        switch (flag) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        //调用api接口发送数据到微信
        BaseApplication.mWxApi.sendReq(req);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        shareDialog.setOnClickListener(this);
        addGoodsDialog.setOnClickListener(this);

        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pivBannerIndex.setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * The indicator's page count comes from the list size. Auto scroll starts and the interval is
     * set to 5000 ms.
     */
    private void initBanner(List<KeyVal> skuPictureBeans) {
        pivBannerIndex.setTotalPage(skuPictureBeans.size());
        pivBannerIndex.setCurrentPage(0);


        FocusMapAdapter adapter = new FocusMapAdapter(this, skuPictureBeans, ImageView.ScaleType.FIT_CENTER);
        avpBanner.setAdapter(adapter);

        avpBanner.setBorderAnimation(true);
        avpBanner.startAutoScroll();
        avpBanner.setInterval(5000);

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String itemView, String keyName) {
            }
        });
    }

    private void setGoodsInfoData(GroupGoodsDetailBean.DataBean groupGoodsDetailBean) {
        // Deep links carry only the group-buy record id, so the goods id that later requests need
        // is taken from the detail.
        if (isShared) {
            groupGoodsId = groupGoodsDetailBean.getGoodsId();
        }

        // Rebuilt from the full detail each time it loads, so the clothes dialog's color and size
        // choices come from this data.
        addClothesDialog = new AddGroupClothesDialog(this, groupGoodsDetailBean);
        //商品名称
        tvGoodsName.setText(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getName());

        SpeechUtils.getInstance(getApplicationContext()).play(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getName());

        addGoodsDialog.setTvGoodsName(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getName());

        // These two prices set the dialog's label in showAddGoodsInfoDialog and in the
        // countdown-end handler.
        groupPrice = groupGoodsDetailBean.getPrice();

        selfPrice = groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getOriginalPrice();
        tvActivityPrice.setText("拼单价: ￥" + groupGoodsDetailBean.getPrice());
        //原价
        tvOldPrice.setText("原价: ￥" + groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getMarketPrice());
        addGoodsDialog.setTvActivityPrice("拼单价: ￥" + groupGoodsDetailBean.getPrice());
        //参数组装
        tvParameter.setText(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getWeight() + groupGoodsDetailBean.getMallGoodsvo()
                .getMallGoods().getWeightType() + "/" + groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getUnit());

        tvGroupSize.setText(String.format(getResources().getString(R.string.group_suc_num), groupGoodsDetailBean.getUserAccount()));

        //销量
        tvSales.setText("销量:" + groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getBaseSales() + "件");
        //评论
        tvComment.setText(tvComment.getText().toString() + "(" + groupGoodsDetailBean.getMallGoodsvo().getAppraiseNumber() + ")");

        //设置自购价
        tvSelfBuyPrice.setText("￥" + groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getOriginalPrice());
        tvGroupBuyPrice.setText("￥" + groupGoodsDetailBean.getPrice());
        //得到列表详情自购和拼团的价格后进行拼团人数查询
        userInGroupNum = groupGoodsDetailBean.getTotalUserAcount();
        tvGroupUserTotal.setText(String.format(getResources().getString(R.string.number_in_group), userInGroupNum + ""));
        getGroupUserInfo();

        isCollect = groupGoodsDetailBean.getMallGoodsvo().getIsCollect();
        SkinUtils.setCollectDrawable(this, isCollect, ivCollect);

        // The limits come from the group-buy record, while the dialog's starting count below comes
        // from the goods' own minimum, which is a separate field.
        minQuantity = groupGoodsDetailBean.getMinQuantity();
        maxQuantity = groupGoodsDetailBean.getMaxQuantity();

        if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getMinQuantity() != 0) {
            addGoodsDialog.setTvNumber(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getMinQuantity() + "");
        }

        //商品小图
        if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getCoverUrl() != null) {
            addGoodsDialog.setIvGoodsIcon(AppUtils.ImageUrlPs(groupGoodsDetailBean.getMallGoodsvo()
                    .getMallGoods().getCoverUrl()));
        }
        //设置商品规格
        if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList() != null) {
            if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().size() != 0) {
                if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().get(0).getSpeciKey() != null) {
                    GroupGoodsSpeciAdapter speciAdapter = new GroupGoodsSpeciAdapter(this, groupGoodsDetailBean
                            .getMallGoodsvo().getMallGoods().getSpeciList(), 0);
                    addGoodsDialog.setIslvSpeciList(speciAdapter);

                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().size(); i++) {
                        stringBuffer.append(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().get(i).getSpeciKey()
                                + "：" + groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().get(i).getSpeciValue());
                        if (i < groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSpeciList().size() - 1) {
                            stringBuffer.append("\n");
                        }
                    }
                    tvSpecification.setText(stringBuffer.toString());
                    rlSpecificationLayout.setVisibility(View.VISIBLE);
                }
            } else {
                rlSpecificationLayout.setVisibility(View.GONE);
            }
        } else {
            rlSpecificationLayout.setVisibility(View.GONE);

        }


        //轮播展示图片
        if (groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getImgUrl() != null && !groupGoodsDetailBean
                .getMallGoodsvo().getMallGoods().getImgUrl().isEmpty()) {
            // Drops the first character, then splits on '|'. For example "|a.jpg|b.jpg" gives
            // ["a.jpg", "b.jpg"], and each entry becomes a banner item through
            // AppUtils.ImageUrlPs.
            String[] imgUrls = groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getImgUrl().substring(1,
                    groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getImgUrl().length()).split("\\|");
            List<KeyVal> skuPictureBeans = new ArrayList<>();

            for (int i = 0; i < imgUrls.length; i++) {
                KeyVal skuPictureBean = new KeyVal();
                skuPictureBean.setKeyName(AppUtils.ImageUrlPs(imgUrls[i]));
                skuPictureBeans.add(skuPictureBean);
            }
            initBanner(skuPictureBeans);
        }

        //长段文字展示
        wvWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The description is loaded as-is, so "#" and "%" in it stay, and decoded as UTF-8.
        wvWebView.loadDataWithBaseURL(null, AppUtils.loadHtmlW(groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getDescription()), "text/html", "UTF-8", null);

        //店铺图片
        sellerId = groupGoodsDetailBean.getMallGoodsvo().getMallGoods().getSellerId();
        if (groupGoodsDetailBean.getMallGoodsvo().getMallSeller().getLogoUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(groupGoodsDetailBean.getMallGoodsvo().getMallSeller()
                    .getLogoUrl()), ivShopIcon);
        }
        tvShopName.setText(groupGoodsDetailBean.getMallGoodsvo().getMallSeller().getStoreName());
        tvFavorableRate.setText("好评率:" + groupGoodsDetailBean.getMallGoodsvo().getMallSeller().getPraiseRate());

        //拼团时间设置
        if (groupGoodsDetailBean.getEndDate() != null) {
            LogerUtils.debug("time=" + System.currentTimeMillis());
            long overdata = 0;
            try {
                overdata = AppUtils.stringToLong(groupGoodsDetailBean.getEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            LogerUtils.debug("overdata=" + overdata);

            counttime = overdata - System.currentTimeMillis();

            timeThread = new TimeThread();
            new Thread(timeThread).start();
        }
    }

    /**
     * Shows the loading view, then posts the token and record id. On the success code it stores
     * the data and fills the page; other codes show the server message.
     */
    private void getGroupGoodsDetails() {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.IdKey, groupGoodsForeignId);
        postData(WebConfig.GroupGoodsDetailUrl, params, new Y_NetWorkSimpleResponse<GroupGoodsDetailBean>() {
            @Override
            public void successResponse(GroupGoodsDetailBean response) {
                dismissNetWorkState();
                if (response.getCode() == WebConfig.SuccessCode) {
                    if (response.getData() != null) {
                        goodsDataSource = response.getData();
                        setGoodsInfoData(response.getData());
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GroupGoodsDetailBean.class);
    }

    /**
     * Requests page 1 of groups with status "1" for this goods. The rows go to ListViewUtils,
     * which auto-scrolls them and takes row clicks; the section becomes visible only if the
     * participant total is nonzero.
     */
    private void getGroupUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("status", "1");
        params.put("goodsId", groupGoodsId);
        params.put(WebConfig.PageNoKey, "1");
        postData(WebConfig.GroupUserInfoList, params, new Y_NetWorkSimpleResponse<UserInGroupBean>() {
            @Override
            public void successResponse(UserInGroupBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    if (response.getData() != null) {
                        listViewUtils = new ListViewUtils(GroupGoodsDetailActivity.this, lvUserInGroup, response.getData().getItems());
                        listViewUtils.startAutoScroll();
                        bindGroupUserItemClickListener(response.getData().getItems());
                        if (userInGroupNum != 0) {
                            lltGroupUserInfo.setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                showToast(getString(R.string.msg_networkerr));
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserInGroupBean.class);
    }

    /**
     * A row tap reads groupId from the utility's current data and the missing count from the list
     * given here. For example, a goods needing 5 people with 3 in the group gives 2. The join
     * dialog then clears isShared and opens the group-buy dialog.
     */
    private void bindGroupUserItemClickListener(List<UserInGroupBean.DataBean.ItemsBean> gruopUserInfo) {
        listViewUtils.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String itemView, String Goods) {
                groupId = listViewUtils.getCurrrentData().get(position).getId();
                int minus = gruopUserInfo.get(position).getGoods().getUserAccount() - gruopUserInfo.get(position).getUserAccount();
                JoinInGroupDialog joinInGroupDialog = new JoinInGroupDialog(GroupGoodsDetailActivity.this, groupId, minus);
                joinInGroupDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShared = false;
                        showAddGoodsInfoDialog(1);
                    }
                });
                joinInGroupDialog.show();
            }
        });
    }

    /**
     * flag 1 opens the dialog for group-buy with the group price, and any other flag for self-buy
     * with the member price. The clothes dialog only stores the flag and shows no price here.
     */
    private void showAddGoodsInfoDialog(final int flag) {
        if (isClothesType()) {
            addClothesDialog.setOnClickListener(this);
            addClothesDialog.setType(flag);
            addClothesDialog.show();
        } else {
            addGoodsDialog.setType(flag);
            if (flag == 1) {
                addGoodsDialog.setTvActivityPrice("拼单价: ￥" + groupPrice);
            } else {
                addGoodsDialog.setTvActivityPrice("会员价: ￥" + selfPrice);
            }
            addGoodsDialog.show();
        }

    }

    /**
     * Asks the server for a group to join under this record and goods; on success its id becomes
     * groupId and the group-buy dialog opens.
     */
    private void getGroupIdInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("grouponId", groupGoodsForeignId);
        params.put("goodsId", groupGoodsId);
        postData(WebConfig.GetGroupIdUrl, params, new Y_NetWorkSimpleResponse<SimpleGroupInfoBean>() {
            @Override
            public void successResponse(SimpleGroupInfoBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    if (response.getData() != null) {
                        groupId = response.getData().getId();
                        showAddGoodsInfoDialog(1);
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {

            }
        }, SimpleGroupInfoBean.class);
    }

    /**
     * flag 1 calls the add URL and any other flag the cancel URL. A success callback sets
     * isCollect to 1 or 2 and redraws the icon to match.
     */
    private void postAddCollectGoods(final int flag) {
        showNetWorkState();
        String url;
        if (flag == 1) {
            url = WebConfig.AddCollectGoodsUrl;
        } else {
            url = WebConfig.CancelCollectGoodsUrl;
        }
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("goodsId", groupGoodsId);
        postData(url, params, new NetWorkResponse() {
            @Override
            public void successResponse(String response) {
                dismissNetWorkState();
                if (flag == 1) {
                    isCollect = 1;
                    showToast("添加成功");
                } else {
                    isCollect = 2;
                    showToast("取消成功");
                }
                SkinUtils.setCollectDrawable(GroupGoodsDetailActivity.this, isCollect, ivCollect);
            }

            @Override
            public void failResponse(JSONObject jsonObject, String errCode) {
                dismissNetWorkState();
                showToast(errCode);
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

    /**
     * Fetches the cart count and posts it as an UpdateCarNumberEvent on EventBus for subscribers.
     */
    private void postIcon() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);

        postData(WebConfig.GetMainIconUrl, params, new Y_NetWorkSimpleResponse<MainIconBean>() {
            @Override
            public void successResponse(MainIconBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    UpdateCarNumberEvent updateCarNumberEvent = new UpdateCarNumberEvent(response.getData().getCartCount());
                    EventBus.getDefault().post(updateCarNumberEvent);
                }
            }

            @Override
            public void endResponse() {

            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {

            }
        }, MainIconBean.class);
    }

    private void postGroupBuy() {
        // The loading view is shown first, so every early return below dismisses it. The amount is
        // put in before the color and size checks, and color is checked before size.
        showNetWorkState();
        Map params = new HashMap();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("goodsId", groupGoodsId);
        params.put("grouponorganid", groupId);

        //分为衣服和普通商品两种，衣服需要选择颜色和尺码
        if (isClothesType()) {
            params.put(WebConfig.AmountKey, addClothesDialog.getGoodsNum());
            if (addClothesDialog.getColor() == null) {
                ToastView.showToast(getResources().getString(R.string.choose_color), this);
                dismissNetWorkState();
                return;
            }
            params.put("valuename", addClothesDialog.getColor());

            if (addClothesDialog.getSize() == null) {
                dismissNetWorkState();
                ToastView.showToast(getResources().getString(R.string.choose_size), this);
                return;
            }
            params.put("keyname", addClothesDialog.getSize());
        } else {
            params.put(WebConfig.AmountKey, addGoodsDialog.getTvNumber() + "");
        }

        postData(WebConfig.GroupBuyGroupUrl, params, new Y_NetWorkSimpleResponse<GroupGoodsInfoBean>() {

            @Override
            public void successResponse(GroupGoodsInfoBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    // The loading view stays up here because getOrderListInfo dismisses it when
                    // the order details arrive.
                    getOrderListInfo(response.getData().getOrderId());

                } else {
                    dismissNetWorkState();
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GroupGoodsInfoBean.class);
    }

    private void postSelfBuy() {
        // Same flow as postGroupBuy, but it sends no group id, posts to the buy-now URL and reads
        // the order id from getData().getId().
        showNetWorkState();
        Map params = new HashMap();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("goodsId", groupGoodsId);

        //分为衣服和普通商品两种，衣服需要选择颜色和尺码
        if (isClothesType()) {
            params.put(WebConfig.AmountKey, addClothesDialog.getGoodsNum());
            if (addClothesDialog.getColor() == null) {
                ToastView.showToast(getResources().getString(R.string.choose_color), this);
                dismissNetWorkState();
                return;
            }
            params.put("valuename", addClothesDialog.getColor());
            if (addClothesDialog.getSize() == null) {
                dismissNetWorkState();
                ToastView.showToast(getResources().getString(R.string.choose_size), this);
                return;
            }
            params.put("keyname", addClothesDialog.getSize());

        } else {
            params.put(WebConfig.AmountKey, addGoodsDialog.getTvNumber() + "");
        }


        postData(WebConfig.BuyNowUrl, params, new Y_NetWorkSimpleResponse<GoodsInfoBean>() {

            @Override
            public void successResponse(GoodsInfoBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    getOrderListInfo(response.getData().getId());

                } else {
                    dismissNetWorkState();
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GoodsInfoBean.class);
    }

    /**
     * On success it serializes the whole response with Gson and passes it with type 2 and the
     * current groupId to ConfirmOrderActivity, then finishes this page.
     */
    private void getOrderListInfo(String id) {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.OrderIdKey, id);
        postData(WebConfig.OrderDetailsUrl, params, new Y_NetWorkSimpleResponse<OrderDetailsBean>() {

            @Override
            public void successResponse(OrderDetailsBean response) {
                dismissNetWorkState();
                if (response.getCode() == WebConfig.SuccessCode) {
                    String str = new Gson().toJson(response);
                    Bundle bundle = new Bundle();
                    bundle.putInt(StringConfig.TypeID, 2);
                    bundle.putString(StringConfig.OrderInfoJson, str);
                    bundle.putString("groupBuy", groupId);
                    startAct(ConfirmOrderActivity.class, bundle);
                    finish();

                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {
                dismissNetWorkState();
            }


            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderDetailsBean.class);
    }

    /**
     * Runs on the main thread for the countdown thread: what 1 redraws the remaining time, and
     * what 2 resets the dialog price and hides the activity layout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://刷新剩余时间
                    tvActivityTime.setText("活动剩余时间: \n" + finaltime);
                    break;
                case 2://活动结束
                    addGoodsDialog.setTvActivityPrice("拼单价: ￥" + groupPrice);
                    rlActivityLayout.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Ticks once a second while endThread is false. It splits counttime into days, hours, minutes
     * and seconds; for example 90,061,000 ms gives "1天1时1分1秒". The text is built before 1000 is
     * subtracted, and at 1000 ms or less it ends and posts what 2.
     */
    class TimeThread implements Runnable {
        /**
         * Set by the thread itself when time runs out, or by onDestroy; the loop checks it once
         * per tick.
         */
        boolean endThread = false;

        @Override
        public void run() {
            while (!endThread) {
                try {
                    Thread.sleep(1000);
                    long days = counttime / (1000 * 60 * 60 * 24);
                    long times = (counttime - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = (counttime - days * (1000 * 60 * 60 * 24) - times * (1000 * 60 * 60)) / (1000 * 60);
                    long sec = (counttime - days * (1000 * 60 * 60 * 24) - times * (1000 * 60 * 60) - minutes * (1000 * 60)) / (1000);
                    finaltime = days + "天" + times + "时" + minutes + "分" + sec + "秒";
                    if (counttime > 1000) {
                        counttime -= 1000;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        endThread = true;
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeThread != null) {
            // Stops the countdown at its next one-second check, so the handler gets no more
            // updates after destroy.
            timeThread.endThread = true;
        }
    }

    /**
     * The clothes dialog gives its count as a string, and an empty string counts as 0, which fails
     * any nonzero minimum. The ordinary dialog gives an int.
     */
    private int getOrderNumber() {
        if (isClothesType()) {
            return addClothesDialog.getGoodsNum().isEmpty() ? 0 : Integer.parseInt(addClothesDialog.getGoodsNum());
        }
        return addGoodsDialog.getTvNumber();
    }

    /**
     * True only when the loaded goods' parent category id equals this fixed id. Any exception
     * while reading the nested fields, or no detail yet, gives false.
     */
    private boolean isClothesType() {
        try {
            if (goodsDataSource != null && goodsDataSource.getMallGoodsvo().getMallGoods().getParentId().equals("621ba11d52ef4091b9180a5077dd226d")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (listViewUtils != null) {
            listViewUtils.startAutoScroll();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listViewUtils != null) {
            listViewUtils.stopAutoScroll();
        }
    }

    /**
     * Assigned in getView with a click listener; the spec step in setGoodsInfoData sets its
     * visibility.
     */
    private RelativeLayout rlSpecificationLayout;
}
