/*
 * Shows the user's shopping cart grouped by store and lets them tick goods, change quantities,
 * delete entries and check out. postCarList fetches a page of cart items into carBeanList,
 * changeCarList regroups them by seller id into mineCarBeanList, and ShopCarAdapter renders that
 * same list. Adapter callbacks and the select-all toggle change each entry's isClick flag, and
 * getClickCount then recomputes the selected count and total price into the footer. Buying joins
 * the ticked cart ids into a comma-separated string and posts an order, then opens
 * ConfirmOrderActivity. Deleting posts the ids, reloads page 1 and refreshes the cart badge
 * through postIcon's EventBus event. initWidget uses the views and adapter that initData creates,
 * so initData must run first.
 */
package com.prireren.xhxappshop.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.ShopCarAdapter;
import com.prireren.xhxappshop.adapter.base.ItemChildClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CarBean;
import com.prireren.xhxappshop.entity.ConfirmOrderDetailsBean;
import com.prireren.xhxappshop.entity.MainIconBean;
import com.prireren.xhxappshop.entity.MineCarBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.event.UpdateCarNumberEvent;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description：购物车
 */
public class ShopCarActivity extends BaseActivity {

    private SwipeRefreshLayout srlRefresh;//刷新控件
    private LoadListView llvLoadView;//加载控件
    private ShopCarAdapter shopCarAdapter;
    //列表中的数据
    private List<CarBean.DataBean.ItemsBean> carBeanList;
    //合并相同商铺的数据
    private List<MineCarBean> mineCarBeanList;
    private TextView tvMoney;//金额
    private TextView tvBuyBtn;//购买
    private TextView tvDeleteBtn;//删除
    private ImageView ivAllClick;//全选
    /**
     * Total of the ticked goods, rebuilt from zero on every recount, never adjusted incrementally.
     */
    private double price = 0;
    /**
     * Number of ticked goods shown in the buy button label as 结算(n).
     */
    private int clickCount = 0;//已选数量
    /**
     * One-based page number: load-more increments it before the request, and failed or rejected
     * requests step it back down, but never below 1.
     */
    private int page = 1;//页码
    private TextView tvEdit;
    /**
     * Tracks whether select-all is on; it drives which branch selectAll takes and is cleared by
     * any list reply or by unticking a single item.
     */
    private boolean allClick = false;//全选

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shop_car);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.shop_car);
        // The views passed true here are exactly the ones that widgetClick switches on.
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        llvLoadView = findViewById(R.id.llv_LoadView, false);
        // Load-more stays off until a reply reports whether further pages exist.
        llvLoadView.setPullLoadEnable(false);
        //设置空数据展示view
        llvLoadView.setEmptyView(findViewById(R.id.iv_EmptyView, false));
        ivAllClick = findViewById(R.id.iv_AllClick, true);
        tvMoney = findViewById(R.id.tv_Money, false);
        tvBuyBtn = findViewById(R.id.tv_BuyBtn, true);
        tvDeleteBtn = findViewById(R.id.tv_DeleteBtn, true);
        tvEdit = findViewById(R.id.tv_Edit, true);
        SkinUtils.setViewTextColor(this, tvEdit);
        //合并前的数据
        carBeanList = new ArrayList<>();
        //合并后的数据
        mineCarBeanList = new ArrayList<>();
        // The adapter is built on this same list instance, so in-place edits to mineCarBeanList
        // show after a notify.
        shopCarAdapter = new ShopCarAdapter(this, mineCarBeanList);
        llvLoadView.setAdapter(shopCarAdapter);
        //请求列表数据
        getCarListData();
        // The spinner is turned off again in every callback of postCarList.
        srlRefresh.setRefreshing(true);
    }

    /**
     * 请求购物车列表
     */
    public void getCarListData() {
        page = 1;
        postCarList();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postCarList();
            }
        });
        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page = page + 1;
                postCarList();
            }
        });

        shopCarAdapter.setItemClickListener(new ItemChildClickListener() {
            @Override
            public void onClick(int groupPos, int childPos, String type) {
                // The adapter reports a plain untick as "false", so select-all can no longer hold;
                // "true" only recounts and leaves allClick as it was, even if every item is now
                // ticked.
                if (type.equals("false")) {
                    allClick = false;
                    ivAllClick.setImageResource(R.mipmap.circle_nor);
                    getClickCount();
                } else if (type.equals("true")) {
                    getClickCount();
                } else if (type.equals("add")) {
                    String carId = mineCarBeanList.get(groupPos).getMallGoodsList().get(childPos).getCarId();
                    // The incremented quantity is sent to the server first; the local item changes
                    // only once the server accepts it, e.g. 3 is sent as 4 and stored as 4 on
                    // success.
                    int quantity = mineCarBeanList.get(groupPos).getMallGoodsList().get(childPos).getQuantity() + 1;
                    postEditCar(carId, quantity, groupPos, childPos);
                } else if (type.equals("subtract")) {
                    String carId = mineCarBeanList.get(groupPos).getMallGoodsList().get(childPos).getCarId();
                    // Nothing here bounds the result, so a quantity of 1 is sent as 0.
                    int quantity = mineCarBeanList.get(groupPos).getMallGoodsList().get(childPos).getQuantity() - 1;
                    postEditCar(carId, quantity, groupPos, childPos);
                }
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.iv_AllClick://全选
                selectAll();
                break;
            case R.id.tv_BuyBtn://购买
                // The button is disabled to block repeated taps while the order request runs; it
                // is re-enabled below when nothing is ticked, or in every callback of
                // postCustomerOrder.
                tvBuyBtn.setEnabled(false);
                String cartIds = "";
                for (int i = 0; i < mineCarBeanList.size(); i++) {
                    //取出所有选中商品的id，用逗号拼接
                    clickCount = clickCount + mineCarBeanList.get(i).getMallGoodsList().size();
                    for (int j = 0; j < mineCarBeanList.get(i).getMallGoodsList().size(); j++) {
                        if (mineCarBeanList.get(i).getMallGoodsList().get(j).isClick()) {
                            // The first id starts the string and later ones are prefixed by a
                            // comma, so ticked ids a and b give "a,b".
                            if (cartIds.isEmpty()) {
                                cartIds = mineCarBeanList.get(i).getMallGoodsList().get(j).getCarId();
                            } else {
                                cartIds = cartIds + "," + mineCarBeanList.get(i).getMallGoodsList().get(j).getCarId();
                            }
                        }
                    }
                }
                if (cartIds.isEmpty()) {
                    tvBuyBtn.setEnabled(true);
                } else {
                    postCustomerOrder(cartIds);
                }
                break;
            case R.id.tv_DeleteBtn://删除
                String cartIds1 = "";
                for (int x = 0; x < mineCarBeanList.size(); x++) {
                    //取出所有选中商品的id，用逗号拼接
                    clickCount = clickCount + mineCarBeanList.get(x).getMallGoodsList().size();
                    for (int i = 0; i < mineCarBeanList.get(x).getMallGoodsList().size(); i++) {
                        if (mineCarBeanList.get(x).getMallGoodsList().get(i).isClick()) {
                            if (cartIds1.isEmpty()) {
                                cartIds1 = mineCarBeanList.get(x).getMallGoodsList().get(i).getCarId();
                            } else {
                                cartIds1 = cartIds1 + "," + mineCarBeanList.get(x).getMallGoodsList().get(i).getCarId();
                            }
                        }
                    }
                }

                // With nothing ticked no request is made and the screen is left unchanged.
                if (!cartIds1.isEmpty()) {
                    postDeleteCar(cartIds1);
                }
                break;
            case R.id.tv_Edit://编辑
                // The edit link toggles delete mode: the delete button appears and the label reads
                // cancel, and tapping again hides it and restores the delete label.
                if (tvDeleteBtn.getVisibility() == View.GONE) {
                    tvEdit.setText(getString(R.string.cancel));
                    tvDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setText(getString(R.string.delete));
                    tvDeleteBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Toggles: when select-all is on, every store and good is unticked and the totals reset to
        // zero; otherwise everything is ticked and the totals are recomputed.
        if (allClick) {
            allClick = false;
            for (int i = 0; i < mineCarBeanList.size(); i++) {
                //取消勾选店铺及其所有商品
                mineCarBeanList.get(i).setClick(false);
                for (int j = 0; j < mineCarBeanList.get(i).getMallGoodsList().size(); j++) {
                    mineCarBeanList.get(i).getMallGoodsList().get(j).setClick(false);
                }
            }
            ivAllClick.setImageResource(R.mipmap.circle_nor);
            //通知adapter数据变化
            shopCarAdapter.notifyDataSetChanged();
            // Both the store-level list and the per-store goods lists are refreshed so the tick
            // marks redraw.
            shopCarAdapter.childAdapterNotify();
            clickCount = 0;
            //重置price，不然加多两次价钱就不对了
            price = 0;
            // The amount is prefixed with the fullwidth currency sign and formatted by
            // AppUtils.doubleToString.
            tvMoney.setText("\uffe5" + AppUtils.doubleToString(price));
            tvBuyBtn.setText("结算(" + clickCount + ")");
        } else {
            allClick = true;
            for (int i = 0; i < mineCarBeanList.size(); i++) {
                //勾选店铺及其所有商品
                mineCarBeanList.get(i).setClick(true);
                for (int j = 0; j < mineCarBeanList.get(i).getMallGoodsList().size(); j++) {
                    mineCarBeanList.get(i).getMallGoodsList().get(j).setClick(true);
                }
            }
            ivAllClick.setImageResource(R.mipmap.circle_sel);
            //通知adapter数据变化
            shopCarAdapter.notifyDataSetChanged();
            shopCarAdapter.childAdapterNotify();
            clickCount = 0;
            //重置price，不然加多两次价钱就不对了
            price = 0;
            // Since every good was just ticked, adding each store's goods count gives the total
            // selected, e.g. stores with 2 and 3 goods give 5.
            for (int i = 0; i < mineCarBeanList.size(); i++) {
                //统计商品数量和总价
                clickCount = clickCount + mineCarBeanList.get(i).getMallGoodsList().size();
                for (int j = 0; j < mineCarBeanList.get(i).getMallGoodsList().size(); j++) {
                    if (mineCarBeanList.get(i).getMallGoodsList().get(j).isClick()) {
                        // A current price of 0 falls back to the original price, e.g. current 0,
                        // original 12.5 and quantity 2 add 25.
                        if (mineCarBeanList.get(i).getMallGoodsList().get(j).getCurrentPrice() == 0) {
                            price = price + mineCarBeanList.get(i).getMallGoodsList().get(j).getOriginalPrice()
                                    * mineCarBeanList.get(i).getMallGoodsList().get(j).getQuantity();
                        } else {
                            price = price + mineCarBeanList.get(i).getMallGoodsList().get(j).getCurrentPrice()
                                    * mineCarBeanList.get(i).getMallGoodsList().get(j).getQuantity();
                        }
                    }
                }
            }
            tvMoney.setText("\uffe5" + AppUtils.doubleToString(price));
            tvBuyBtn.setText("结算(" + clickCount + ")");
        }
    }

    /**
     * 请求购物车数据
     */
    private void postCarList() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        // The page number is sent as a decimal string because every request parameter is a string.
        params.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.CarListUrl, params,
                new Y_NetWorkSimpleResponse<CarBean>() {
                    @Override
                    public void successResponse(CarBean bean) {
                        // Any reply, even one with an error code, clears the select-all flag and
                        // icon. The selection summary is then recounted from the list as it
                        // stands.
                        srlRefresh.setRefreshing(false);
                        allClick = false;
                        clickCount = 0;
                        price = 0;
                        ivAllClick.setImageResource(R.mipmap.circle_nor);
                        tvBuyBtn.setText("结算(" + clickCount + ")");
                        // This interim text is unformatted; getClickCount at the end of the
                        // callback overwrites it with the formatted total.
                        tvMoney.setText("\uffe5" + price);
                        if (bean.getCode() == WebConfig.SuccessCode) {
                            // Pull-to-load is enabled only while the server says this is not the
                            // last page.
                            if (bean.getData().isIsLastPage()) {
                                llvLoadView.setPullLoadEnable(false);
                            } else {
                                llvLoadView.setPullLoadEnable(true);
                            }
                            // Only a first-page reply clears the merged list; later pages append
                            // their groups after the existing ones.
                            if (bean.getData().isIsFirstPage()) {
                                mineCarBeanList.clear();
                            }
                            // carBeanList is just a buffer for the current page's raw items;
                            // changeCarList empties it as it moves goods into groups.
                            carBeanList.clear();
                            if (bean.getData().getItems() != null) {
                                carBeanList.addAll(bean.getData().getItems());
                                //把购物车里的数据进行合并
                                changeCarList();
                                LogerUtils.debug("test=" + new Gson().toJson(mineCarBeanList));
                            } else {
                                // A reply with no items empties the cart view.
                                mineCarBeanList.clear();
                            }

                            //设置child数据
                            shopCarAdapter.initChildAdapter(mineCarBeanList.size());
                            shopCarAdapter.setData(mineCarBeanList);
                        } else {
                            showToast(bean.getMsg());
                            // A rejected page request rolls the page number back so the next
                            // load-more asks for the same page again.
                            if (page > 1) {
                                page = page - 1;
                            }
                        }
                        // The summary is recounted after every reply, including rejected ones, so
                        // the footer matches the ticks on screen.
                        getClickCount();
                    }

                    @Override
                    public void failResponse(JSONObject jsonObject, int code) {
                        if (page > 1) {
                            page = page - 1;
                        }
                        srlRefresh.setRefreshing(false);
                    }

                    @Override
                    public void endResponse() {
                        if (page > 1) {
                            page = page - 1;
                        }
                        srlRefresh.setRefreshing(false);
                        showToast(getString(R.string.msg_networkerr));
                    }
                }, CarBean.class);
    }

    /**
     * 修改购物车
     *
     * @param id       购物车id
     * @param count    修改后的数量
     * @param groupPos 店铺位置
     * @param childPos 商品位置
     */
    private void postEditCar(String id, int count, int groupPos, int childPos) {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.CartIdKey, id);
        params.put(WebConfig.QuantityKey, count + "");
        postData(WebConfig.EditCarUrl, params,
                new Y_NetWorkSimpleResponse<BaseEntity>() {
                    @Override
                    public void successResponse(BaseEntity bean) {
                        dismissNetWorkState();
                        if (bean.getCode() == WebConfig.SuccessCode) {
                            // The local quantity changes only after the server accepts it, and the
                            // total is recounted with the new quantity.
                            mineCarBeanList.get(groupPos).getMallGoodsList().get(childPos).setQuantity(count);
                            shopCarAdapter.notifyDataSetChanged();
                            shopCarAdapter.childAdapterNotify();
                            getClickCount();
                        } else {
                            showToast(bean.getMsg());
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

    /**
     * 创建订单
     *
     * @param ids 逗号分隔的购物车id
     */
    private void postCustomerOrder(String ids) {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.CartIdsKey, ids);
        postData(WebConfig.CustomerOrderUrl, params,
                new Y_NetWorkSimpleResponse<ConfirmOrderDetailsBean>() {
                    @Override
                    public void successResponse(ConfirmOrderDetailsBean bean) {
                        // Every outcome re-enables the buy button that widgetClick disabled.
                        tvBuyBtn.setEnabled(true);
                        dismissNetWorkState();
                        if (bean.getCode() == WebConfig.SuccessCode) {
                            //更新购物车数量
                            postIcon();
                            Bundle bundle = new Bundle();
                            bundle.putInt(StringConfig.TypeID, 0);
                            // The whole order reply is passed as JSON to ConfirmOrderActivity
                            // along with type 0, and this screen then closes.
                            bundle.putString(StringConfig.ConfirmOrderInfoJson, new Gson().toJson(bean));
                            startAct(ConfirmOrderActivity.class, bundle);
                            finish();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void failResponse(JSONObject jsonObject, int code) {
                        tvBuyBtn.setEnabled(true);
                        dismissNetWorkState();
                    }

                    @Override
                    public void endResponse() {
                        tvBuyBtn.setEnabled(true);
                        dismissNetWorkState();
                        showToast(getString(R.string.msg_networkerr));
                    }
                }, ConfirmOrderDetailsBean.class);
    }

    /**
     * 删除购物车
     *
     * @param id 逗号分隔的购物车id
     */
    private void postDeleteCar(String id) {
        showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.CartIdsKey, id);
        postData(WebConfig.DeleteAllCarUrl, params,
                new Y_NetWorkSimpleResponse<BaseEntity>() {
                    @Override
                    public void successResponse(BaseEntity bean) {
                        dismissNetWorkState();
                        if (bean.getCode() == WebConfig.SuccessCode) {
                            // A successful delete reloads from page 1, updates the badge and
                            // leaves delete mode.
                            getCarListData();
                            postIcon();
                            tvDeleteBtn.setVisibility(View.GONE);
                            tvEdit.setText(getString(R.string.delete));
                        } else {
                            showToast(bean.getMsg());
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

    /**
     * 把购物车里的数据进行合并
     */
    private boolean changeCarList() {
        // Base case: once every raw item has been moved into a group, the recursion stops.
        if (carBeanList.size() == 0) {
            return true;
        }
        // A new group is seeded from the seller of the first raw item still left.
        MineCarBean carBean = new MineCarBean();
        carBean.setId(carBeanList.get(0).getMallSeller().getId());
        carBean.setStoreName(carBeanList.get(0).getMallSeller().getStoreName());
        carBean.setMallGoodsList(new ArrayList<CarBean.DataBean.ItemsBean.MallGoodsBean>());
        mineCarBeanList.add(carBean);
        // The loop starts at the group just added, so each call fills only its own new group.
        for (int i = mineCarBeanList.size() - 1; i < mineCarBeanList.size(); i++) {
            for (int j = 0; j < carBeanList.size(); j++) {
                // Every remaining item with the same seller id joins this group, keeping the goods
                // in the order they arrived.
                if (carBeanList.get(j).getMallSeller().getId().equals(mineCarBeanList.get(i).getId())) {
                    CarBean.DataBean.ItemsBean.MallGoodsBean mallGoods = carBeanList.get(j).getMallGoods();
                    // The cart entry id and quantity are copied onto the goods object, because the
                    // adapter and the edit, buy and delete paths read them from there.
                    mallGoods.setCarId(carBeanList.get(j).getId());
                    mallGoods.setQuantity(carBeanList.get(j).getQuantity());
                    mineCarBeanList.get(i).getMallGoodsList().add(mallGoods);
                    // Removing the item and stepping j back keeps the next item from being
                    // skipped; e.g. sellers A, B, A give group A with two goods, then a recursive
                    // call builds group B.
                    carBeanList.remove(j);
                    j--;
                }
            }
            // The recursion builds the next group from whatever items are still left; after it
            // returns, further iterations find the list empty and add nothing.
            if (i == mineCarBeanList.size() - 1) {
                //如果carList的数据没有清完，继续循环改造
                changeCarList();
            }
        }
        return false;
    }

    /**
     * 获取选中数量、选中价格
     */
    private void getClickCount() {
        clickCount = 0;
        price = 0;
        //重新获取新的adapter数据
        mineCarBeanList = shopCarAdapter.getData();
        for (int i = 0; i < mineCarBeanList.size(); i++) {
            for (int j = 0; j < mineCarBeanList.get(i).getMallGoodsList().size(); j++) {
                if (mineCarBeanList.get(i).getMallGoodsList().get(j).isClick()) {
                    // Counts ticked goods one by one, so partial selections within a store are
                    // counted correctly.
                    clickCount++;
                    if (mineCarBeanList.get(i).getMallGoodsList().get(j).getCurrentPrice() == 0) {
                        price = price + mineCarBeanList.get(i).getMallGoodsList().get(j).getOriginalPrice()
                                * mineCarBeanList.get(i).getMallGoodsList().get(j).getQuantity();
                    } else {
                        price = price + mineCarBeanList.get(i).getMallGoodsList().get(j).getCurrentPrice()
                                * mineCarBeanList.get(i).getMallGoodsList().get(j).getQuantity();
                    }
                }
            }
        }
        tvMoney.setText("\uffe5" + AppUtils.doubleToString(price));
        tvBuyBtn.setText("结算(" + clickCount + ")");
    }

    /**
     * 请求首页图标信息，并通知更新购物车数量
     */
    private void postIcon() {
        final Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetMainIconUrl, params,
                new Y_NetWorkSimpleResponse<MainIconBean>() {
                    @Override
                    public void successResponse(MainIconBean bean) {
                        if (bean.getCode() == WebConfig.SuccessCode) {
                            // The cart count from the reply is broadcast so other screens can
                            // update their badge.
                            UpdateCarNumberEvent event = new UpdateCarNumberEvent(bean.getData().getCartCount());
                            EventBus.getDefault().post(event);
                        }
                    }

                    // Failures of this badge refresh are ignored without any message.
                    @Override
                    public void endResponse() {

                    }

                    // A failed badge refresh leaves the old count in place.
                    @Override
                    public void failResponse(JSONObject jsonObject, int code) {

                    }
                }, MainIconBean.class);
    }

}
