package com.prireren.xhxappshop.activity;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prireren.xhxappshop.adapter.SpeciAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsDetailsBean;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.MainIconBean;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.event.UpdateCarNumberEvent;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.view.AddClothesDialog;
import com.prireren.xhxappshop.view.AddGoodsDialog;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.ShareDialog;
import com.prireren.xhxappshop.view.TagGroup;
import com.prireren.xhxappshop.view.ToastView;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Product detail screen: it loads one product by the "goodsId" intent extra, fills the price,
 * specification, promotion, banner and shop views, runs a sale countdown, and sends collect,
 * add-to-cart and buy-now requests. Clicks from the activity and from its dialogs all go through
 * widgetClick.
 */
public class GoodsDetailsActivity extends BaseActivity {

    private TextView tvGoodsName;
    private TextView tvPrice;
    private TextView tvPastPrice;
    private TextView tvActivityPrice;
    private TextView tvOldPrice;
    private TextView tvSales;
    private TextView tvShopName;
    private TextView tvFavorableRate;
    private TextView tvComment;
    private TextView tvParameter;
    private ImageView ivShopIcon;
    private WebView wvWebView;
    private ShareDialog shareDialog;
    /**
     * Replaced in initData by the intent extra, which may be null. Every request for this screen
     * sends this value as "goodsId".
     */
    private String goodsId = "";
    private AddGoodsDialog addGoodsDialog;
    private AddClothesDialog addClothesDialog;
    private TagGroup tgPromotion;
    private LinearLayout llPromotion;
    /**
     * Value 1 means the item is collected. widgetClick sends a cancel request when it is 1 and an
     * add request for any other value; postAddCollectGoods then sets it to 1 or 2.
     */
    private int isCollect;
    private ImageView ivCollect;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_goods_details);
    }

    private AutoScrollViewPager avpBanner;
    private PageIndicatorView pivBannerIndex;
    private String sellerId;
    private TextView tvActivityTime;
    private RelativeLayout rlActivityLayout;
    private TextView tvSpecification;
    private RelativeLayout rlSpecificationLayout;
    /**
     * Milliseconds left until the sale ends. setGoodsInfoData sets it, and TimeThread counts it
     * down once per second.
     */
    private long counttime;
    /**
     * Countdown text built by TimeThread on its worker thread and read by the main-thread handler
     * when it gets message 1.
     */
    private String finaltime = "0天0时0分0秒";
    /**
     * Minimum purchase count from the product data. Zero means there is no minimum, and the
     * subtract button then stops only at 1.
     */
    private int minQuantity;
    /**
     * Member and market prices saved so the handler can show the normal prices again when the
     * countdown reaches its end.
     */
    private double originalPrice;
    private double marketPrice;
    private ConfirmDialog confirmDialog;
    /**
     * Stays null until the details request succeeds. isClothesType returns false while it is null,
     * and each clothes dialog is built from it.
     */
    private GoodsDetailsBean.DataBean goodsDataSource;

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.goods_details);
        avpBanner = findViewById(R.id.avp_Banner, false);
        pivBannerIndex = findViewById(R.id.piv_BannerIndex, false);
        // The views looked up with true are the ones whose ids widgetClick handles; views looked
        // up with false are only read or written.
        findViewById(R.id.tv_GotoShopBtn, true);
        findViewById(R.id.tv_SeeMore, true);
        tvGoodsName = findViewById(R.id.tv_GoodsName, false);
        tvPrice = findViewById(R.id.tv_Price, false);
        tvPastPrice = findViewById(R.id.tv_PastPrice, false);
        // ORs the strike-through flag into the existing paint flags, so the other flags are kept
        // and the old price shows crossed out.
        tvPastPrice.getPaint().setFlags(tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvActivityPrice = findViewById(R.id.tv_ActivityPrice, false);
        tvOldPrice = findViewById(R.id.tv_OldPrice, false);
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
        findViewById(R.id.tv_AddShopCar, true);
        findViewById(R.id.tv_Buy, true);
        findViewById(R.id.iv_Share, true);
        tvSpecification = findViewById(R.id.tv_Specification, false);
        // Also a click target: tapping it shows the full specification text in a dialog.
        rlSpecificationLayout = findViewById(R.id.rl_SpecificationLayout, true);
        shareDialog = new ShareDialog(this);
        addGoodsDialog = new AddGoodsDialog(this);
        addGoodsDialog.setCancelable(true);
        tgPromotion = findViewById(R.id.tg_Promotion, false);
        llPromotion = findViewById(R.id.ll_Promotion, false);
        ivCollect = findViewById(R.id.iv_Collect, false);
        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Share));
        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_GotoShopBtn));
        confirmDialog = new ConfirmDialog(this);
        // With no goodsId or an empty one, no request is sent and the screen keeps its layout
        // defaults.
        goodsId = getIntent().getStringExtra("goodsId");
        if (goodsId != null && goodsId.length() > 0) {
            getGoodsDetails();
        }
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        // One switch serves the activity's own views and the dialogs' buttons. Those dialogs pass
        // their clicks here because initWidget, and each new clothes dialog, registers this
        // activity as their listener.
        switch (view.getId()) {
            case R.id.iv_Share:
                shareDialog.show();
                break;
            case R.id.ll_WX:
                shareDialog.dismiss();
                // Each share target gets the same parameters from getShareLine. A null listener is
                // passed, so mPlatActionListener is not attached to these calls.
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
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the download link text to the clipboard and does not open any share
                // target.
                cm.setText(WebConfig.DownloadAppName);
                break;
            case R.id.tv_Add:
                // Builds the new count as a string by adding one to the current number. There is
                // no upper limit here.
                addGoodsDialog.setTvNumber(addGoodsDialog.getTvNumber() + 1 + "");
                break;
            case R.id.tv_Subtract:
                // Stops at 1 before checking the minimum. Example with minQuantity 3: a count of 3
                // shows the minimum toast and stays 3, while a count of 4 becomes 3.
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
            case R.id.tv_AddShopCar:
                if (isClothesType()) {
                    // A new clothes dialog is built on every tap from the loaded data, so its
                    // colour and size choices start fresh each time.
                    addClothesDialog = new AddClothesDialog(this, goodsDataSource);
                    addClothesDialog.setOnClickListener(this);
                    // Type 1 marks the dialog for add-to-cart and type 2 for buy-now. The
                    // tv_RightBtn case reads the type back to choose the request.
                    addClothesDialog.setType(1);
                    addClothesDialog.show();
                } else {
                    addGoodsDialog.setType(1);
                    addGoodsDialog.show();
                }
                break;
            case R.id.tv_Buy:
                if (isClothesType()) {
                    addClothesDialog = new AddClothesDialog(this, goodsDataSource);
                    addClothesDialog.setOnClickListener(this);
                    addClothesDialog.setType(2);
                    addClothesDialog.show();
                } else {
                    addGoodsDialog.setType(2);
                    addGoodsDialog.show();
                }
                break;
            case R.id.tv_RightBtn:
                // The same test as when the dialog opened picks which dialog's type to read. This
                // only matches while goodsDataSource stays the same between the two taps.
                if (isClothesType()) {
                    if (addClothesDialog.getType() == 1) {
                        postAddCar();
                    } else if (addClothesDialog.getType() == 2) {
                        postBuyNow();
                    }

                } else {
                    if (addGoodsDialog.getType() == 1) {
                        postAddCar();
                    } else if (addGoodsDialog.getType() == 2) {
                        postBuyNow();
                    }
                }
                break;
            case R.id.ll_GoToShop:
            case R.id.tv_GotoShopBtn:
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.SellerIdKey, sellerId);
                startAct(ShopDetailsActivity.class, bundle);
                break;
            case R.id.ll_Collect:
                // Flips the state on each tap: a collected item sends flag 2 (cancel), and
                // anything else sends flag 1 (add).
                if (isCollect == 1) {
                    postAddCollectGoods(2);
                } else {
                    postAddCollectGoods(1);
                }
                break;
            case R.id.ll_Service:
                startAct(ContactServiceActivity.class);
                break;
            case R.id.tv_SeeMore:
                Bundle bundle2 = new Bundle();
                bundle2.putString("goodsId", goodsId);
                startAct(GoodsCommentActivity.class, bundle2);
                break;
            case R.id.rl_SpecificationLayout:
                // Passes null for the first button's text and OK for the second. The OK listener
                // only closes the dialog.
                confirmDialog.setBtnText(null, getString(R.string.ok));
                confirmDialog.setBtnOnClickListener(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setTvContentGravity(Gravity.LEFT);
                // Shows the same multi-line "key：value" text that setGoodsInfoData built,
                // left-aligned so each line starts at the edge.
                confirmDialog.setTvContent(tvSpecification.getText().toString());
                confirmDialog.show();
                break;
        }
    }

    /**
     * Builds share parameters with the app name as title, the shown goods name as text, the
     * download link as URL and the image stored in BaseApplication.ImagePath. Before the details
     * load, the goods name is whatever the layout shows.
     */
    private ShareParams getShareLine() {
        ShareParams shareParams = new ShareParams();
        shareParams.setTitle(getString(R.string.app_name));
        shareParams.setText(tvGoodsName.getText().toString());
        shareParams.setShareType(3);
        shareParams.setUrl(WebConfig.DownloadAppName);
        shareParams.setImagePath(BaseApplication.ImagePath);
        return shareParams;
    }

    /**
     * Sends the download link to WeChat as a web page card, with the logo as thumbnail. Type 1
     * picks a chat session and type 2 the timeline; any other value leaves scene at its default.
     */
    private void wxShare(int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = WebConfig.DownloadAppName;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getString(R.string.app_name);
        msg.description = tvGoodsName.getText().toString();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        msg.thumbData = AppUtils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction tag from AppUtils.buildTransaction, based on the "Req"
        // prefix.
        req.transaction = AppUtils.buildTransaction("Req");
        req.message = msg;
        switch (type) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        BaseApplication.mWxApi.sendReq(req);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Routes the share dialog's and the stepper dialog's button clicks to widgetClick. The
        // clothes dialog is wired each time one is created.
        shareDialog.setOnClickListener(this);
        addGoodsDialog.setOnClickListener(this);

        //滑动监听
        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the page indicator dot in step with the banner page, including pages
                // turned by auto-scroll.
                pivBannerIndex.setCurrentPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initBanner(List<KeyVal> keyVals) {
        // The indicator count equals the number of image URLs, and it is reset to the first page
        // whenever a new list is set.
        pivBannerIndex.setTotalPage(keyVals.size());
        pivBannerIndex.setCurrentPage(0);
        FocusMapAdapter focusMapAdapter = new FocusMapAdapter(this, keyVals, ImageView.ScaleType.FIT_CENTER);
        avpBanner.setAdapter(focusMapAdapter);
        avpBanner.setBorderAnimation(true);
        avpBanner.startAutoScroll();
        // Auto-scroll starts first and the five-second interval is set right after. Item clicks
        // are given an empty listener, so tapping an image does nothing.
        avpBanner.setInterval(5000);
        focusMapAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int itemPosition, String itemType, String jsonData) {

            }
        });
    }

    /**
     * Fills every detail view and the stepper dialog from one product response. It also starts the
     * countdown thread when the product has an end date.
     */
    private void setGoodsInfoData(GoodsDetailsBean.DataBean datas) {
        tvGoodsName.setText(datas.getMallGoods().getName());
        // Reads the product name aloud through SpeechUtils when the details are shown.
        SpeechUtils.getInstance(getApplicationContext()).play(datas.getMallGoods().getName());
        addGoodsDialog.setTvGoodsName(datas.getMallGoods().getName());
        // A current price of 0 means there is no sale: the member price and the crossed-out market
        // price are shown. Any other value shows the sale price and makes the sale block visible.
        if (datas.getMallGoods().getCurrentPrice() == 0) {
            tvPrice.setText("会员价: ￥" + datas.getMallGoods().getOriginalPrice());
            tvPastPrice.setText("￥" + datas.getMallGoods().getMarketPrice());
            addGoodsDialog.setTvActivityPrice("会员价: ￥" + datas.getMallGoods().getOriginalPrice());
            originalPrice = datas.getMallGoods().getOriginalPrice();
            marketPrice = datas.getMallGoods().getMarketPrice();
        } else {
            // Both prices are kept in either branch so the handler can switch back to them when
            // the countdown ends.
            originalPrice = datas.getMallGoods().getOriginalPrice();
            marketPrice = datas.getMallGoods().getMarketPrice();
            tvActivityPrice.setText("活动价: ￥" + datas.getMallGoods().getCurrentPrice());
            tvOldPrice.setText("原价: ￥" + datas.getMallGoods().getMarketPrice());
            addGoodsDialog.setTvActivityPrice("活动价: ￥" + datas.getMallGoods().getCurrentPrice());
            rlActivityLayout.setVisibility(View.VISIBLE);
        }
        tvParameter.setText(datas.getMallGoods().getWeight() + "/" + datas.getMallGoods().getUnit());
        tvSales.setText("销量:" + datas.getMallGoods().getBaseSales() + "件");
        // Appends "(count)" to the label's present text, so each call adds one more suffix to the
        // label.
        tvComment.setText(tvComment.getText().toString() + "(" + datas.getAppraiseNumber() + ")");
        isCollect = datas.getIsCollect();
        SkinUtils.setCollectDrawable(this, isCollect, ivCollect);
        minQuantity = datas.getMallGoods().getMinQuantity();
        if (datas.getMallGoods().getMinQuantity() != 0) {
            // The stepper starts at the minimum count when there is one, so a first purchase
            // cannot go below it.
            addGoodsDialog.setTvNumber(datas.getMallGoods().getMinQuantity() + "");
        }
        if (datas.getMallGoods().getCoverUrl() != null) {
            addGoodsDialog.setIvGoodsIcon(AppUtils.ImageUrlPs(datas.getMallGoods().getCoverUrl()));
        }

        //设置规格
        if (datas.getMallGoods().getSpeciList() != null) {
            // An empty list hides the block. When the first entry has a null key, the block's
            // visibility and the dialog are left unchanged.
            if (datas.getMallGoods().getSpeciList().size() == 0) {
                rlSpecificationLayout.setVisibility(View.GONE);
            } else {
                if (datas.getMallGoods().getSpeciList().get(0).getSpeciKey() != null) {
                    SpeciAdapter speciAdapter = new SpeciAdapter(this, datas.getMallGoods().getSpeciList(), 0);
                    addGoodsDialog.setIslvSpeciList(speciAdapter);
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < datas.getMallGoods().getSpeciList().size(); i++) {
                        // Joins the entries with a full-width colon and newlines. Example: [颜色/红,
                        // 尺码/L] gives "颜色：红\n尺码：L", with no trailing newline.
                        stringBuffer.append(datas.getMallGoods().getSpeciList().get(i).getSpeciKey() + "：" + datas.getMallGoods().getSpeciList().get(i).getSpeciValue());
                        if (i < datas.getMallGoods().getSpeciList().size() - 1) {
                            stringBuffer.append("\n");
                        }
                    }
                    tvSpecification.setText(stringBuffer.toString());
                    rlSpecificationLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rlSpecificationLayout.setVisibility(View.GONE);
        }

        //设置促销
        if (datas.getMallGoods().getTag() != null) {
            if (!datas.getMallGoods().getTag().isEmpty()) {
                llPromotion.setVisibility(View.VISIBLE);
                // Tags are comma-separated. "满减,包邮" gives two tags; an empty string hides the row
                // instead.
                List<String> strings = Arrays.asList(datas.getMallGoods().getTag().split(","));
                tgPromotion.setTags(strings);
            } else {
                llPromotion.setVisibility(View.GONE);
            }
        } else {
            llPromotion.setVisibility(View.GONE);
        }

        //设置轮询图
        if (datas.getMallGoods().getImgUrl() != null) {
            if (!datas.getMallGoods().getImgUrl().isEmpty()) {
                // Drops the first character before splitting, since the URL list begins with a
                // separator. Example: "|a.jpg|b.jpg" becomes "a.jpg|b.jpg", which gives two banner
                // images.
                String bannerUrl = datas.getMallGoods().getImgUrl().substring(1, datas.getMallGoods().getImgUrl().length());
                // The pipe is escaped because split takes a regular expression, and a bare "|"
                // would split between every character.
                String[] arrays = bannerUrl.split("\\|");
                List<KeyVal> paperlistBeans = new ArrayList<>();
                for (int i = 0; i < arrays.length; i++) {
                    KeyVal bannerBean = new KeyVal();
                    bannerBean.setKeyName(AppUtils.ImageUrlPs(arrays[i]));
                    paperlistBeans.add(bannerBean);
                }
                initBanner(paperlistBeans);
            }
        }

        //设置htmlText
        wvWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The description is loaded as-is, so "#" and "%" in it stay, and decoded as UTF-8.
        wvWebView.loadDataWithBaseURL(null, AppUtils.loadHtmlW(datas.getMallGoods().getDescription()), "text/html", "UTF-8", null);
        // Saved for the shop buttons, which open the shop page with this id.
        sellerId = datas.getMallGoods().getSellerId();
        if (datas.getMallSeller().getLogoUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(datas.getMallSeller().getLogoUrl()), ivShopIcon);
        }
        tvShopName.setText(datas.getMallSeller().getStoreName());
        tvFavorableRate.setText("好评率:" + datas.getMallSeller().getPraiseRate());
        if (datas.getMallGoods().getOverDate() != null) {
            LogerUtils.debug("time=" + System.currentTimeMillis());
            long overdata = 0;
            try {
                // If parsing fails, overdata stays 0. counttime then goes negative, so the first
                // tick ends the countdown and shows the normal prices again.
                overdata = AppUtils.stringToLong(datas.getMallGoods().getOverDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            LogerUtils.debug("overdata=" + overdata);
            // Remaining milliseconds at load time. A date already past gives a value of 0 or less,
            // which is handled the same way.
            counttime = overdata - System.currentTimeMillis();
            // Each successful load starts a new thread and replaces the reference. onDestroy stops
            // only the thread held at that time.
            timeThread = new TimeThread();
            new Thread(timeThread).start();
        }
    }

    //更新时间的任务线程
    private TimeThread timeThread;

    /**
     * 启动线程 每秒更新一次时间
     */
    class TimeThread implements Runnable {
        /**
         * Volatile so that setting the flag from onDestroy on the main thread is seen by the loop
         * on this worker thread.
         */
        volatile boolean endThread;

        @Override
        public void run() {
            while (!endThread) {
                try {
                    // Sleeps before each step, so the first text appears about one second after
                    // loading.
                    Thread.sleep(1000);
                    // Splits the milliseconds into days, hours, minutes and seconds. Example:
                    // 90061000 ms gives day 1, hour 25-24=1, minute 1501-1440-60=1, second
                    // 90061-86400-3600-60=1, shown as "1天1时1分1秒".
                    long day = counttime / (24 * 60 * 60 * 1000);
                    long hour = (counttime / (60 * 60 * 1000) - day * 24);
                    long min = ((counttime / (60 * 1000)) - day * 24 * 60 - hour * 60);
                    long s = (counttime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
                    // The text is built from the value before the 1000 ms are subtracted, so the
                    // screen shows the time as it was at the start of this tick.
                    finaltime = day + "天" + hour + "时" + min + "分" + s + "秒";
                    // More than one second left: step down and ask the handler to show the text.
                    // Otherwise the loop ends and message 2 switches the view back to normal
                    // prices.
                    if (counttime > 1000) {
                        counttime = counttime - 1000;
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

    /**
     * 创建动态更新time的handler
     */
    android.os.Handler handler = new android.os.Handler() {
        // Created while the activity is constructed on the main thread, so messages sent from
        // TimeThread are handled on that thread where views can be changed. Message 1 shows the
        // countdown text; message 2 hides the sale block and shows the saved prices.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tvActivityTime.setText("活动剩余时间: \n" + finaltime);
                    break;
                case 2:
                    tvPrice.setText("会员价: ￥" + originalPrice);
                    tvPastPrice.setText("￥" + marketPrice);
                    addGoodsDialog.setTvActivityPrice("会员价: ￥" + originalPrice);
                    rlActivityLayout.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the product with the user token and goodsId, and shows the progress state until a
     * callback clears it.
     */
    private void getGoodsDetails() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", goodsId);
        postData(WebConfig.GoodsDetailUrl, map, new Y_NetWorkSimpleResponse<GoodsDetailsBean>() {

            @Override
            public void successResponse(GoodsDetailsBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null) {
                        // Stored before the views are filled, so isClothesType and the dialogs see
                        // the loaded product.
                        goodsDataSource = bean.getData();
                        setGoodsInfoData(bean.getData());
                    }
                } else {
                    // A response whose code is not the success code shows the server message. A
                    // success response with null data changes nothing.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject json, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // Clears the progress state and shows the generic network error text.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GoodsDetailsBean.class);
    }

    /**
     * 添加/取消收藏商品 1 添加  2 取消
     */
    private void postAddCollectGoods(int flag) {
        // Flag 1 sends the add URL and any other value sends the cancel URL. The flag is also read
        // inside the callback to set the new state.
        showNetWorkState();
        String url;
        if (flag == 1) {//添加
            url = WebConfig.AddCollectGoodsUrl;
        } else {//取消
            url = WebConfig.CancelCollectGoodsUrl;
        }
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", goodsId);
        postData(url, map, new NetWorkResponse() {
            @Override
            public void successResponse(String body) {
                dismissNetWorkState();
                // Sets isCollect to match the request sent, then redraws the collect icon from it.
                if (flag == 1) {
                    isCollect = 1;
                    showToast("添加成功");
                } else {
                    isCollect = 2;
                    showToast("取消成功");
                }
                SkinUtils.setCollectDrawable(GoodsDetailsActivity.this, isCollect, ivCollect);
            }

            @Override
            public void failResponse(JSONObject json, String errorDesc) {
                dismissNetWorkState();
                // Shows the error text passed to the callback.
                showToast(errorDesc);
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        });
    }

    /**
     * Adds the chosen count to the cart. For clothing it also sends the colour as "valuename" and
     * the size as "keyname".
     */
    private void postAddCar() {
        showNetWorkState();
        Map map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", goodsId);
        if (isClothesType()) {
            map.put(WebConfig.QuantityKey, addClothesDialog.getGoodsNum());
            // A missing colour or size clears the progress state, shows a prompt and returns
            // before any request, so the dialog stays open for another try.
            if (addClothesDialog.getColor() == null) {
                dismissNetWorkState();
                ToastView.showToast(getResources().getString(R.string.choose_color), this);
                return;
            }
            map.put("valuename", addClothesDialog.getColor());
            if (addClothesDialog.getSize() == null) {
                dismissNetWorkState();
                ToastView.showToast(getResources().getString(R.string.choose_size), this);
                return;
            }
            map.put("keyname", addClothesDialog.getSize());
        } else {
            // Non-clothing items send the stepper count as a string.
            map.put(WebConfig.QuantityKey, addGoodsDialog.getTvNumber() + "");
        }
        postData(WebConfig.AddCarUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    String strContent = "商品加入购物车成功,是否进入购物车查看。";
                    // A local dialog with two buttons: the first only closes it, and the second
                    // closes it and opens the cart screen.
                    ConfirmDialog confirmDialog = new ConfirmDialog(GoodsDetailsActivity.this);
                    confirmDialog.setTvContent(strContent);
                    confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            confirmDialog.dismiss();
                            startAct(ShopCarActivity.class);
                        }
                    });
                    confirmDialog.show();
                    addGoodsDialog.dismiss();
                    // The clothes dialog exists only after a clothing tap, so it is checked for
                    // null. The stepper dialog always exists and is dismissed without a check.
                    if (addClothesDialog != null) {
                        addClothesDialog.dismiss();
                    }
                    // Refreshes the cart badge count after a successful add.
                    postIcon();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject json, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * Silent request for the cart count. On success it posts UpdateCarNumberEvent so that any
     * EventBus subscriber can update its badge. Failures show nothing.
     */
    private void postIcon() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetMainIconUrl, map, new Y_NetWorkSimpleResponse<MainIconBean>() {

            @Override
            public void successResponse(MainIconBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    UpdateCarNumberEvent updateCarNumberEvent = new UpdateCarNumberEvent(bean.getData().getCartCount());
                    EventBus.getDefault().post(updateCarNumberEvent);
                }
            }

            @Override
            public void failResponse(JSONObject json, int code) {

            }

            @Override
            public void endResponse() {

            }
        }, MainIconBean.class);
    }


    /**
     * Same checks and fields as postAddCar, but the count goes under AmountKey to the buy-now URL.
     * On success the progress state stays on through the next request.
     */
    private void postBuyNow() {
        showNetWorkState();
        Map map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", goodsId);
        if (isClothesType()) {
            map.put(WebConfig.AmountKey, addClothesDialog.getGoodsNum());
            if (addClothesDialog.getColor() == null) {
                ToastView.showToast(getResources().getString(R.string.choose_color), this);
                dismissNetWorkState();
                return;
            }
            map.put("valuename", addClothesDialog.getColor());
            if (addClothesDialog.getSize() == null) {
                dismissNetWorkState();
                ToastView.showToast(getResources().getString(R.string.choose_size), this);
                return;
            }
            map.put("keyname", addClothesDialog.getSize());
        } else {
            map.put(WebConfig.AmountKey, addGoodsDialog.getTvNumber() + "");
        }
        postData(WebConfig.BuyNowUrl, map, new Y_NetWorkSimpleResponse<GoodsInfoBean>() {
            @Override
            public void successResponse(GoodsInfoBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Buy-now returns an id, which is used to fetch the order details before the
                    // confirm screen opens.
                    getOrderListInfo(bean.getData().getId());
                } else {
                    dismissNetWorkState();
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject json, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, GoodsInfoBean.class);

    }

    //获取订单详情
    private void getOrderListInfo(String orderId) {
        // Fetches the details of the new order. On success it hands them to ConfirmOrderActivity
        // and closes this screen.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderIdKey, orderId);
        postData(WebConfig.OrderDetailsUrl, map, new Y_NetWorkSimpleResponse<OrderDetailsBean>() {
            @Override
            public void successResponse(OrderDetailsBean dataBean) {
                dismissNetWorkState();
                if (dataBean.getCode() == WebConfig.SuccessCode) {
                    Gson gson = new Gson();
                    // The whole response is turned back into JSON so it can travel in the Bundle
                    // as a string.
                    String orderInfo = gson.toJson(dataBean);
                    Bundle bundle = new Bundle();
                    // Type 2 is the value this screen passes with StringConfig.TypeID, together
                    // with the order JSON.
                    bundle.putInt(StringConfig.TypeID, 2);
                    bundle.putString(StringConfig.OrderInfoJson, orderInfo);
                    startAct(ConfirmOrderActivity.class, bundle);
                    // Finishing here removes this product screen from the back stack once the
                    // order confirmation has started.
                    finish();
                } else {
                    showToast(dataBean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject json, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderDetailsBean.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timeThread != null) {
            // Sets the flag so the countdown loop exits after its current sleep. The thread is not
            // interrupted.
            timeThread.endThread = true;
        }
    }

    private Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only logs the string carried in msg.obj.
            LogerUtils.debug((String) msg.obj);
        }
    };

    /**
     * Share result callbacks. Each one passes a status string to shareHandler, which logs it. The
     * error text includes the throwable's message when there is one.
     */
    private PlatActionListener mPlatActionListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享成功";
                shareHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享失败:" + (throwable != null ? throwable.getMessage() : "");
                shareHandler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (shareHandler != null) {
                Message message = shareHandler.obtainMessage();
                message.obj = "分享取消";
                shareHandler.sendMessage(message);
            }
        }

    };

    //判断是否为服装类型
    private boolean isClothesType() {
        try {
            if (goodsDataSource != null) {
                if (goodsDataSource.getMallGoods().getParentId().equals("621ba11d52ef4091b9180a5077dd226d")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

}
