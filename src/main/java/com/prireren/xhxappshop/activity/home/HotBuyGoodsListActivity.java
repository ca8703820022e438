/*
 * Lists special-sale goods in a staggered grid backed by a MainHotAdapter and loads them from the
 * server page by page. initData sets up the adapter with no data and posts page 1 at once.
 * initWidget hooks pull-to-refresh to page 1 and load-more to the next page. Replies carry the
 * items in origItems: page 1 replaces the adapter contents and later pages are appended. The
 * last-page flag decides whether load-more stays enabled, and on an error code or failed request
 * the spinner stops and the page counter steps back.
 */
package com.prireren.xhxappshop.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.MainHotAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.HotGoodsListBean;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ Description: 特卖商品列表
 */

public class HotBuyGoodsListActivity extends BaseActivity {
    private SwipeRefreshLayout srlRefresh;
    private MainHotAdapter mainHotAdapter;
    private StaggeredGridView sdvGridView;
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_hot_buy_goods_list);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.sale_of_goods);
        srlRefresh = findViewById(R.id.srl_Refresh, false);
        sdvGridView = findViewById(R.id.sdv_GridView, false);
        // Kept off until the first reply arrives, so no second page is requested before the first.
        sdvGridView.setPullLoadEnable(false);
        mainHotAdapter = new MainHotAdapter(this, null);
        mainHotAdapter.setType(2);
        sdvGridView.setAdapter(mainHotAdapter);
        srlRefresh.setRefreshing(true);
        postHotGoodsList();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postHotGoodsList();
            }
        });
        sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request, so postHotGoodsList sends the new value. A
                // failed reply decrements it back.
                page++;
                postHotGoodsList();
            }
        });
    }

    private void postHotGoodsList() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.SpeSaleGoodMoreUrl, map, new Y_NetWorkSimpleResponse<HotGoodsListBean>() {
            @Override
            public void successResponse(HotGoodsListBean bean) {
                srlRefresh.setRefreshing(false);
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData().isIsLastPage())
                        sdvGridView.setPullLoadEnable(false);
                    else
                        sdvGridView.setPullLoadEnable(true);
                    // If origItems is null, the grid is left untouched, but load-more has already
                    // been updated from the last-page flag.
                    if (bean.getData().getOrigItems() != null) {
                        if (page == 1) {
                            mainHotAdapter.setData(bean.getData().getOrigItems());
                        } else
                            mainHotAdapter.addData(bean.getData().getOrigItems());
                    }
                } else {
                    showToast(bean.getMsg());
                    // The guard keeps page at 1 or above. For example, a failed page 4 drops it to
                    // 3, so the next load-more retries page 4.
                    if (page > 1)
                        page--;
                }
            }

            @Override
            public void failResponse(JSONObject object, int statusCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                if (page > 1)
                    page--;
                showToast(HotBuyGoodsListActivity.this.getString(R.string.msg_networkerr));
            }
        }, HotGoodsListBean.class);
    }
}
