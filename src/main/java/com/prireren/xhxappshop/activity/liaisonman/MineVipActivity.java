/*
 * Lists the current user's members, page by page, with an optional search by member name. Each
 * request passes through postMineVipList, which stores the name it is given in the memberName
 * field so that load-more keeps the same search. The page field is reset to 1 by a search or a
 * swipe and is raised by load-more. The response callbacks either replace or append the rows, or
 * lower page again when a request fails. A swipe clears the search by requesting with a null name.
 */
package com.prireren.xhxappshop.activity.liaisonman;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.MineVipAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.MineVipListBean;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的会员
 */
public class MineVipActivity extends BaseActivity {
    private EditText etSearch;

    private SwipeRefreshLayout srlRefresh;

    private LoadListView llvLoadView;
    private MineVipAdapter mineVipAdapter;
    private List<MineVipListBean.DataBean.OrigItemsBean> dataList;

    /**
     * Number of the page most recently requested; it starts at 1 and never drops below it.
     */
    private int page = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_vip);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.mine_vip);

        srlRefresh = findViewById(R.id.srl_Refresh, false);

        llvLoadView = findViewById(R.id.llv_LoadView, false);
        llvLoadView.setPullLoadEnable(false);

        etSearch = findViewById(R.id.et_Search, false);
        findViewById(R.id.tv_SearchBtn, true);

        SkinUtils.setViewBackDrawable_Round(this, findViewById(R.id.tv_SearchBtn));

        mineVipAdapter = new MineVipAdapter(this, null);
        llvLoadView.setAdapter(mineVipAdapter);

        srlRefresh.setRefreshing(true);
        // A null name leaves the member-name parameter out, so the first load lists all members.
        postMineVipList(null);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SearchBtn: {
                // Blank input is ignored, so emptying the box and tapping search does not bring
                // back the full list; a swipe does that.
                if (etSearch.getText().toString().trim().isEmpty()) {
                    return;
                }
                srlRefresh.setRefreshing(true);
                // Going back to page 1 makes the results replace the current rows instead of being
                // added to them.
                page = 1;
                postMineVipList(etSearch.getText().toString().trim());
            }
            break;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();

        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null name drops any active search, even when the search box still holds text.
                page = 1;
                postMineVipList(null);
            }
        });

        llvLoadView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                // Advanced before the request so the response is appended. The callbacks step it
                // back if the request fails. Load-more keeps the last search's member name.
                page++;
                postMineVipList(memberName);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etSearch.getText().toString().trim().isEmpty()) {
                    if (dataList == null) {
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Name filter of the latest request, or null for no filter; it is written only by
     * postMineVipList.
     */
    private String memberName;

    private void postMineVipList(String memberName) {
        // Stored before the request is sent, so load-more keeps the same filter even when the
        // previous request failed.
        this.memberName = memberName;
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        if (memberName != null) {
            map.put(WebConfig.MemberNameKey, memberName);
        }
        map.put(WebConfig.PageNoKey, page + "");
        postData(WebConfig.MineVipListUrl, map, new Y_NetWorkSimpleResponse<MineVipListBean>() {
            @Override
            public void successResponse(MineVipListBean dataBean) {
                srlRefresh.setRefreshing(false);
                if (dataBean.getCode() == WebConfig.SuccessCode) {
                    // The server's last-page flag decides whether load-more is offered after each
                    // successful response.
                    if (dataBean.getData().isIsLastPage()) {
                        llvLoadView.setPullLoadEnable(false);
                    } else {
                        llvLoadView.setPullLoadEnable(true);
                    }

                    if (dataBean.getData().getOrigItems() != null) {
                        // Page 1 replaces the adapter's rows, and later pages are appended to
                        // them.
                        if (page == 1) {
                            mineVipAdapter.setData(dataBean.getData().getOrigItems());
                        } else {
                            mineVipAdapter.addData(dataBean.getData().getOrigItems());
                        }
                    }
                } else {
                    showToast(dataBean.getMsg());
                    // Undoing the step means the next load-more asks for the same page again; the
                    // guard keeps page at 1 or above.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int status) {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                if (page > 1) {
                    page--;
                }
                // Only this callback tells the user about a network error; failResponse just
                // clears the spinner and rolls back the page.
                showToast(getString(R.string.msg_networkerr));
            }
        }, MineVipListBean.class);
    }
}
