/*
 * Shows a seller's goods categories in two lists. A single POST request fetches the main
 * categories together with their children. The left list shows the main categories, and the right
 * list shows the children of whichever main category is clicked. After the response arrives, the
 * first main category is marked as clicked and its children are shown. The seller id is read from
 * the intent and sent as-is.
 */
package com.prireren.xhxappshop.activity;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.MainSortAdapter;
import com.prireren.xhxappshop.adapter.SecondSortAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsTypeBean;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopSortActivity extends BaseActivity {
    private String sellerId = "";//卖家id

    private LoadListView llvMainSort, llvSecondSort;//主分类，副分类
    private MainSortAdapter mainSortAdapter;
    private SecondSortAdapter secondSortAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_shop_sort);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.shop_sort);

        llvMainSort = findViewById(R.id.llv_MainSort, false);
        // Pull-to-load is disabled on both lists because every category arrives in one response.
        llvMainSort.setPullLoadEnable(false);

        llvSecondSort = findViewById(R.id.llv_SecondSort, false);
        llvSecondSort.setPullLoadEnable(false);

        mainSortAdapter = new MainSortAdapter(ShopSortActivity.this, null);
        llvMainSort.setAdapter(mainSortAdapter);
        secondSortAdapter = new SecondSortAdapter(ShopSortActivity.this, null);
        llvSecondSort.setAdapter(secondSortAdapter);
        // 点击主分类，展示它的子分类
        mainSortAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String sortID, String sortName) {
                // Takes the child list from the main adapter's current data at the clicked
                // position, replacing whatever the right list showed before.
                secondSortAdapter.setData(mainSortAdapter.getChildrenData(position));
            }
        });

        sellerId = getIntent().getStringExtra(WebConfig.SellerIdKey);
        // Unlike ShopDetailsActivity, this sends the request even when the seller id extra is
        // null.
        postGetGoodsType();
    }

    /**
     * 访问网络获取主分类
     */
    private void postGetGoodsType() {
        showNetWorkState();
        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.SellerIdKey, sellerId);
        postData(WebConfig.SellerGoodsTypeUrl, params, new Y_NetWorkSimpleResponse<GoodsTypeBean>() {
            @Override
            public void successResponse(GoodsTypeBean entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {

                    if (entity.getData() != null) {
                        mainSortAdapter.setData(entity.getData());//设置分类数据

                        // Marks the first main category as selected, so that the highlighted item
                        // matches the children shown on the right.
                        mainSortAdapter.setClickDefault();//默认点击第一个
                        // The size check keeps get(0) from throwing on an empty category list. In
                        // that case the right list keeps its earlier content.
                        if (entity.getData().size() != 0) {
                            // The cast is needed to call getChildren on the first element.
                            secondSortAdapter.setData(((GoodsTypeBean.DataBean) entity.getData().get(0)).getChildren());//默认展示第一个的子元素
                        }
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
        }, GoodsTypeBean.class);
    }
}
