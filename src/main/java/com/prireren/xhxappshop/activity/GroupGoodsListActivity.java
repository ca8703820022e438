/*
 * Shows group-buy goods in a one-column staggered grid with swipe-to-refresh and load-more, plus a
 * tip image. initData starts two separate requests: postGroupGoods for the paged goods and
 * getTipPic for the image. Goods are kept in a list shared with the adapter. The server's
 * first-page flag clears that list, each page's items are appended, and the last-page flag
 * switches load-more off. The page counter is reset by refresh, raised by load-more, and stepped
 * back on server errors and failed requests.
 */
package com.prireren.xhxappshop.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.GroupGoodsAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GroupBean;
import com.prireren.xhxappshop.entity.PicBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拼团商品列表
 */

public class GroupGoodsListActivity extends BaseActivity {

    /**
     * The 1-based page sent as PageNoKey; it never drops below 1, because every rollback checks
     * page > 1 first.
     */
    private int page = 1;

    private ImageView ivTip;
    /**
     * Created once and given to the adapter in initData; replies clear and append to this
     * instance.
     */
    private List<GroupBean.DataBean.ItemsBean> datas;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StaggeredGridView gvGroupGoodsList;
    private GroupGoodsAdapter groupGoodsAdapter;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_group_goods_list_layout);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.e_together);
        ivTip = findViewById(R.id.iv_tip,false);
        swipeRefreshLayout = findViewById(R.id.srl_refresh,false);
        gvGroupGoodsList = findViewById(R.id.sdv_group_goods, false);
        datas = new ArrayList<>();
        groupGoodsAdapter = new GroupGoodsAdapter(GroupGoodsListActivity.this,datas);
        gvGroupGoodsList.setAdapter(groupGoodsAdapter);
        // With one column the staggered grid shows a single item per row.
        gvGroupGoodsList.setColumnCount(1);
        postGroupGoods();
        getTipPic();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                postGroupGoods();
            }
        });

        gvGroupGoodsList.setXListViewListener(new StaggeredGridView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page ++;
                postGroupGoods();
            }
        });
    }

    private void postGroupGoods(){

        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey,BaseApplication.uToken);
        map.put(WebConfig.PageNoKey,page + "");

        postData(WebConfig.GroupListUrl, map, new Y_NetWorkSimpleResponse<GroupBean>() {
            @Override
            public void successResponse(GroupBean jsonResult) {
                swipeRefreshLayout.setRefreshing(false);
                if(jsonResult.getCode() == WebConfig.SuccessCode){
                    // A null item list skips the whole update, including the load-more toggle, so
                    // the grid keeps its current rows.
                    if(jsonResult.getData().getItems() != null){
                        if(jsonResult.getData().isIsLastPage()){
                            gvGroupGoodsList.setPullLoadEnable(false);
                        }else{
                            gvGroupGoodsList.setPullLoadEnable(true);
                        }

                        // The server's first-page flag, not the local counter, decides clearing: a
                        // refresh reply for page 1 replaces the rows, and later pages are
                        // appended.
                        if(jsonResult.getData().isIsFirstPage()){
                            datas.clear();
                        }

                        datas.addAll(jsonResult.getData().getItems());
                        // setData receives the same list the adapter was built with, now holding
                        // old plus new items.
                        groupGoodsAdapter.setData(datas);
                    }
                }else{
                    showToast(jsonResult.getMsg());
                    // Rolls back a rejected load-more so it is retried: page 4 rejected goes back
                    // to 3, and the next scroll requests 4 again.
                    if(page > 1){
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {
                // A failed request rolls the page back the same way and stops the spinner, with no
                // toast.
                if(page > 1){
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                // Stops the spinner, shows the network-error toast and rolls the page back so
                // load-more retries the same page.
                if(page > 1){
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);
                showToast(getResources().getString(R.string.msg_networkerr));
            }
        },GroupBean.class);
    }

    /**
     * Requests page 1 of the group tip pictures and shows only the first one in ivTip; its path
     * goes through AppUtils.ImageUrlPs before the image is loaded.
     */
    private void getTipPic(){
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.PageNoKey,"1");

        postData(WebConfig.GroupTipPicUrl, map, new Y_NetWorkSimpleResponse<PicBean>() {
            @Override
            public void successResponse(PicBean jsonResult) {
                // This also stops the swipe spinner that the goods request shares, since both
                // replies update the same layout.
                swipeRefreshLayout.setRefreshing(false);
                if(jsonResult.getCode() == WebConfig.SuccessCode){
                    // A null or empty picture list leaves ivTip unchanged.
                    if(jsonResult.getData().getItems()!=null && !jsonResult.getData().getItems().isEmpty()){
                        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(jsonResult.getData().getItems().get(0).getImgPath()),ivTip);
                    }
                }
            }

            @Override
            public void failResponse(JSONObject resultData, int code) {

            }

            @Override
            public void endResponse() {

            }
        },PicBean.class);
    }
}
