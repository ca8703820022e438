/*
 * Shows the user's collected items as either goods or shops, chosen by chooseType: 0 uses a
 * staggered grid layout and the goods endpoint, and any other value uses a list layout and the
 * seller endpoint. setChooseType must be called before inflaterView, because the layout, the views
 * looked up, the adapter and the URL all follow from that value. Only the views for the chosen
 * type are ever found, so the other view and adapter fields stay null and every callback branches
 * on chooseType to touch just the existing ones. Refresh and load-more share one page counter, and
 * getCollectListInfo posts it and fills or extends the active adapter.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.CollectGoodsAdapter;
import com.prireren.xhxappshop.adapter.CollectShopAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CollectListGoodsBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;
import com.prireren.xhxappshop.view.grid.StaggeredGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineCollectFragment extends FrameFragmentV4 {


    private View view;
    private int page = 1;
    /**
     * 0 means goods collection and any other value means shop collection; it is read at inflation,
     * setup and in each callback, so it must not change once the view is inflated.
     */
    private int chooseType = 0;
    private SwipeRefreshLayout srlRefresh;
    /**
     * Goods grid; set only when chooseType is 0, null otherwise.
     */
    private StaggeredGridView sdvGridView;
    /**
     * Shop list; set only when chooseType is not 0, null otherwise.
     */
    private LoadListView llvLoadView;
    private CollectGoodsAdapter collectGoodsAdapter;
    //店铺收藏
    private CollectShopAdapter collectShopAdapter;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chosen layout must contain the views that initData later looks up for the same
        // chooseType.
        if (chooseType == 0)
            view = inflater.inflate(R.layout.fragment_goods_collect, container, false);
        else
            view = inflater.inflate(R.layout.fragment_shop_collect, container, false);
        return view;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    @Override
    protected void initData() {
        super.initData();
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        if (chooseType == 0) {
            sdvGridView = findViewById(view, R.id.sdv_GridView, false);
            // Load-more starts off until a response says further pages exist.
            sdvGridView.setPullLoadEnable(false);
            collectGoodsAdapter = new CollectGoodsAdapter(getActivity(), null);
            sdvGridView.setAdapter(collectGoodsAdapter);
            // Posts page 1 of the goods list; the spinner is switched on only after this call.
            getCollectListInfo(WebConfig.CollectGoodsListUrl);
        } else {
            llvLoadView = findViewById(view, R.id.llv_LoadView, false);
            llvLoadView.setPullLoadEnable(false);
            collectShopAdapter = new CollectShopAdapter(getActivity(), null);
            llvLoadView.setAdapter(collectShopAdapter);
            getCollectListInfo(WebConfig.CollectSellerListUrl);
        }
        // Shows refresh progress for the initial request until a callback clears it.
        srlRefresh.setRefreshing(true);
    }

    @Override
    protected void initWidget(View parentView) {
        super.initWidget(parentView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response replace the adapter's rows rather than append.
                page = 1;
                if (chooseType == 0)  //商品收藏
                    getCollectListInfo(WebConfig.CollectGoodsListUrl);
                else
                    getCollectListInfo(WebConfig.CollectSellerListUrl);  //店铺收藏
            }
        });
        // Only the load-more listener for the view found in initData is attached, since the other
        // view field is null.
        if (chooseType == 0) {
            sdvGridView.setXListViewListener(new StaggeredGridView.IXListViewListener() {
                @Override
                public void onLoadMore() {
                    page++;
                    getCollectListInfo(WebConfig.CollectGoodsListUrl);
                }
            });
        } else {
            llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
                @Override
                public void onLoadMore() {
                    page++;
                    getCollectListInfo(WebConfig.CollectSellerListUrl);
                }
            });
        }
    }

    /**
     * Posts the token and current page to the given URL; the same response type is parsed for
     * goods and shops, and chooseType decides which adapter and view receive the result.
     */
    private void getCollectListInfo(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, page + "");
        BaseActivity.postData(url, params, new Y_NetWorkSimpleResponse<CollectListGoodsBean>() {
            @Override
            public void successResponse(CollectListGoodsBean collectListGoodsBean) {
                srlRefresh.setRefreshing(false);
                if (collectListGoodsBean.getCode() == WebConfig.SuccessCode) {
                    if (chooseType == 0) {
                        // Page 1 replaces rows and later pages append; e.g. after two load-mores
                        // page is 3 and its items are added to the end.
                        if (page == 1) {
                            collectGoodsAdapter.setData(collectListGoodsBean.getData().getItems());
                        } else {
                            collectGoodsAdapter.addData(collectListGoodsBean.getData().getItems());
                        }
                        // The server's last-page flag turns load-more off; otherwise it is enabled
                        // for the next page.
                        if (collectListGoodsBean.getData().isIsLastPage()) {
                            sdvGridView.setPullLoadEnable(false);
                        } else {
                            sdvGridView.setPullLoadEnable(true);
                        }
                    } else {
                        if (page == 1) {
                            collectShopAdapter.setData(collectListGoodsBean.getData().getItems());
                        } else {
                            collectShopAdapter.addData(collectListGoodsBean.getData().getItems());
                        }

                        if (collectListGoodsBean.getData().isIsLastPage()) {
                            llvLoadView.setPullLoadEnable(false);
                        } else {
                            llvLoadView.setPullLoadEnable(true);
                        }
                    }
                } else {
                    showToast(collectListGoodsBean.getMsg());
                    // Undoes the load-more increment so the failed page is requested again next
                    // time; page 1 stays 1.
                    if (page > 1) page--;
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {
                srlRefresh.setRefreshing(false);
                if (page > 1) page--;
            }

            @Override
            public void endResponse() {
                // Also steps page back when above 1 and shows the network-error toast.
                srlRefresh.setRefreshing(false);
                if (page > 1) page--;
                showToast(getResString(R.string.msg_networkerr));
            }
        }, CollectListGoodsBean.class);
    }

}
