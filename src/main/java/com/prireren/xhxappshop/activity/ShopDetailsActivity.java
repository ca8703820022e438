/*
 * Shows one seller's store page. It reads the seller id from the launching intent and then sends
 * two independent POST requests. The first fetches the store details: name, address, phone,
 * collect state and banner images. The second fetches the first page of recommended goods, of
 * which at most two are shown. Clicks open the recommended-goods list, customer service, the
 * category screen or the introduction screen, or toggle the collect state through a third request.
 * The details response, the click handler and the toggle callback all share the isCollect field.
 */
package com.prireren.xhxappshop.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.ShopRecomGoodsActivity;
import com.prireren.xhxappshop.activity.message.ContactServiceActivity;
import com.prireren.xhxappshop.adapter.FocusMapAdapter;
import com.prireren.xhxappshop.adapter.RecommendAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.RecomListBean;
import com.prireren.xhxappshop.entity.SellerInfoBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.MyExpandGridView;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopDetailsActivity extends BaseActivity {
    private AutoScrollViewPager avpBanner;//Banner
    private PageIndicatorView pivBannerIndex;//index

    private MyExpandGridView gvGridView;//里面推荐商品

    /**
     * Replaced in initData by the intent extra, which may be null. It is put as-is into the later
     * request parameters and bundles.
     */
    private String sellerId = "";//卖家id

    private TextView tvShopName,tvAddress,tvPhone;//店铺名称 地址 电话

    /**
     * Stays 0 until the details response arrives. Any value other than 1 makes a click on the
     * collect icon send an add request.
     */
    private int isCollect;//收藏状态 1是收藏 2未收藏
    private ImageView ivCollect;
    private RecommendAdapter recommendAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shop_details);
    }


    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.shop_details);

        // Views passed true in this method are the ones handled in widgetClick. Those passed false
        // are only filled with data or given an adapter.
        avpBanner = findViewById(R.id.avp_Banner, false);
        pivBannerIndex = findViewById(R.id.piv_BannerIndex, false);

        gvGridView=findViewById(R.id.gv_GridView, false);//里面推荐商品
        findViewById(R.id.tv_SeeMore,true);//查看更多推荐

        tvShopName=findViewById(R.id.tv_ShopName, false);
        tvAddress=findViewById(R.id.tv_Address, false);
        tvPhone=findViewById(R.id.tv_Phone, false);

        findViewById(R.id.tv_Service,true);//联系客服

        findViewById(R.id.tv_ShopSort,true);//店铺分类
        findViewById(R.id.tv_Introduce,true);//店铺介绍
        ivCollect=findViewById(R.id.iv_Collect,true);
        // Starts with no data. getSellerRecomGoods fills it once the recommendation response
        // arrives.
        recommendAdapter=new RecommendAdapter(ShopDetailsActivity.this,null);
        gvGridView.setAdapter(recommendAdapter);


        sellerId = getIntent().getStringExtra(WebConfig.SellerIdKey);
        // Both requests need a seller id, so neither is sent when the extra is missing or empty,
        // and the page keeps its layout defaults.
        if (sellerId!=null && sellerId.length()>0){
            // The two requests are not ordered. Each callback writes to different views, so either
            // may finish first.
            getSellerDetails(sellerId);
            getSellerRecomGoods(sellerId);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()){//点击事件
            case R.id.tv_SeeMore://查看更多
            { //推荐商品
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.SellerIdKey, sellerId);
                startAct(ShopRecomGoodsActivity.class, bundle);
            }
                break;
            case R.id.tv_Service://联系客服
                startAct(ContactServiceActivity.class);
                break;
            case R.id.tv_ShopSort://店铺分类
            {
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.SellerIdKey, sellerId);
                startAct(ShopSortActivity.class, bundle);
            }
                break;
            case R.id.iv_Collect://收藏或者取消
            {
                // Example: isCollect 1 sends type 2 (cancel). Values 2 and the initial 0 send type
                // 1 (add).
                if (isCollect == 1) {//取消
                    postAddCollectSeller(2);
                } else {//收藏
                    postAddCollectSeller(1);
                }
            }
                break;
            case R.id.tv_Introduce://店铺介绍
                startAct(TextActivity.class);
                break;
        }
    }

    @Override
    public void initWidget() {
        // Relies on avpBanner and pivBannerIndex having been assigned in initData, so initData
        // must run before this method.
        super.initWidget();
        //banner监听器
        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator on the same index as the page the banner has settled on.
                pivBannerIndex.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 展示店铺信息
     *
     * @param dataBean 店铺信息
     */
    private void setSellerInfoData(SellerInfoBean.DataBean dataBean) {
        String imageUrl = dataBean.getLogoUrl();
        tvShopName.setText(dataBean.getStoreName());
        tvAddress.setText("店铺地址:" + dataBean.getDetlAddress());
        tvPhone.setText("联系电话:" + dataBean.getMobile());
        // Stored so that a later click on ivCollect knows which request to send.
        isCollect = dataBean.getIsCollect();//是否收藏
        SkinUtils.setCollectDrawable(ShopDetailsActivity.this, isCollect, ivCollect);

        if(dataBean.getBannerUrl()!=null && !dataBean.getBannerUrl().isEmpty()){
            //去掉首字符后按"|"分隔出各张图片
            String[] split = dataBean.getBannerUrl().substring(1,dataBean.getBannerUrl().length()).split("\\|");
            List<KeyVal> banner = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                KeyVal bannerEntity = new KeyVal();
                // Each piece goes through AppUtils.ImageUrlPs and is stored as the keyName that
                // the banner adapter receives.
                bannerEntity.setKeyName(AppUtils.ImageUrlPs(split[i]));
                banner.add(bannerEntity);
            }
            initBanner(banner);
        }
    }

    /**
     * 初始化banner
     */
    private void initBanner(List<KeyVal> itemList) {
        // The indicator is sized from the list and reset to the first dot before the adapter is
        // attached.
        pivBannerIndex.setTotalPage(itemList.size());
        pivBannerIndex.setCurrentPage(0);

        FocusMapAdapter focusMapAdapter = new FocusMapAdapter(this, itemList);
        avpBanner.setAdapter(focusMapAdapter);
        //支持左右无限滚动
        avpBanner.setBorderAnimation(true);
        //启动滚动
        avpBanner.startAutoScroll();
        //自动滚动时间
        avpBanner.setInterval(5000L);

        //点击事件
        focusMapAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String keyName, String keyVal) {

            }
        });
    }

    /**
     * 获取卖家信息
     */
    public void getSellerDetails(String sellerId) {
        showNetWorkState();
        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.SellerIdKey, sellerId);
        postData(WebConfig.SellerDetailsUrl, params, new Y_NetWorkSimpleResponse<SellerInfoBean>() {
            @Override
            public void successResponse(SellerInfoBean entity) {
                dismissNetWorkState();
                // Store fields are filled only when the server returns the success code and a
                // non-null data object. Otherwise the server's message is shown.
                if (entity.getCode() == WebConfig.SuccessCode) {
                    if (entity.getData() != null) {
                        setSellerInfoData(entity.getData());//展示数据
                    }
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, SellerInfoBean.class);
    }

    /**
     * 获取卖家推荐商品，最多展示前两个
     */
    public void getSellerRecomGoods(String sellerId) {
        showNetWorkState();
        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.SellerIdKey, sellerId);
        // Only page 1 is requested. The full list is reached through tv_SeeMore, which passes the
        // same seller id.
        params.put(WebConfig.PageNoKey, "1");
        postData(WebConfig.SellerRecomGoodsUrl,params, new Y_NetWorkSimpleResponse<RecomListBean>() {
            @Override
            public void successResponse(RecomListBean entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {
                    // Example: with 5 items, a new list holding items 0 and 1 is shown. With 2 or
                    // fewer, the server list is passed through unchanged.
                    if (entity.getData().getItems().size() > 2){
                        List list = new ArrayList<>();
                        list.add(entity.getData().getItems().get(0));
                        list.add(entity.getData().getItems().get(1));
                        recommendAdapter.setData(list);
                    }else{
                        recommendAdapter.setData(entity.getData().getItems());
                    }

                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, RecomListBean.class);
    }

    /**
     * 添加或者取消收藏
     *
     * @param type 添加或者取消 1是添加，2是取消
     */
    private void postAddCollectSeller(final int type) {
        showNetWorkState();
        String url;
        // Any type other than 1 selects the cancel URL. Both URLs take the same token and seller
        // id parameters.
        if (type == 1) {
            url = WebConfig.AddCollectSellerUrl;
        } else {
            url = WebConfig.CancelCollectSellerUrl;
        }
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.SellerIdKey, sellerId);

        postData(url, params, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {
                    // isCollect and the icon change only after the server returns the success
                    // code. A rejected request leaves the previous state in place.
                    if (type == 1) {
                        isCollect = 1;
                        showToast("添加成功");
                    } else {
                        isCollect = 2;
                        showToast("取消成功");
                    }
                    SkinUtils.setCollectDrawable(ShopDetailsActivity.this, isCollect, ivCollect);
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int code) {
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
