/*
 * A dialog that lists the users who have joined a group purchase for one goods id, loaded from the
 * server page by page. The constructor inflates the layout, sizes the window and wires up
 * pull-to-refresh, load-more and close; setGroupGoodId stores the id and triggers the first
 * request. Each request reads the shared page counter: refresh resets it to 1, load-more
 * increments it, and failed loads roll it back so the same page is requested again. The context
 * must be a BaseActivity, because requests go through its postData.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.UserInGroupAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.UserInGroupBean;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupUserListDialog extends Dialog {

    private SwipeRefreshLayout swipeRefreshLayout;

    private LoadListView loadListView;

    private ImageView ivClose;

    private UserInGroupAdapter userInGroupAdapter;

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    private String groupGoodsId;

    private List<UserInGroupBean.DataBean.ItemsBean> datas;

    /**
     * Page number sent with the next request; starts at 1 and is never rolled back below 1.
     */
    private int page = 1;

    public GroupUserListDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void setGroupGoodId(String groupGoodId) {
        groupGoodsId = groupGoodId;
        getGroupUserInfo();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
       // Forwards straight to the adapter, which exists from the constructor on.
       userInGroupAdapter.setItemClickListener(onItemClickListener);
    }

    private void initView() {
        setContentView(R.layout.dialog_group_user_list_layout);
        ivClose = findViewById(R.id.iv_close);
        swipeRefreshLayout = findViewById(R.id.srl_refresh);
        loadListView = findViewById(R.id.llv_group_user);
        // Load-more stays off until a response reports that more pages remain.
        loadListView.setPullLoadEnable(false);
        initWindow();
        datas = new ArrayList<>();
        userInGroupAdapter = new UserInGroupAdapter(mContext,datas);
        loadListView.setAdapter(userInGroupAdapter);
        initEvent();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        lp.width = DensityUtils.getScreenW(mContext);
        // Full screen width and two thirds of the screen height: a 1920 px tall screen gives a
        // 1280 px tall dialog.
        lp.height = DensityUtils.getScreenH(mContext)*2/3;
        dialogWindow.setAttributes(lp);
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getGroupUserInfo();
            }
        });

        loadListView.setXListViewListener(new LoadListView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                page++;
                getGroupUserInfo();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Posts the token, status 1, the goods id and the page number; page 1 replaces the adapter's
     * rows and any later page appends to them.
     */
    private void getGroupUserInfo(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("status", "1");
        map.put("goodsId", groupGoodsId);
        map.put(WebConfig.PageNoKey, page+"");
        ((BaseActivity)mContext).postData(WebConfig.GroupUserInfoList, map, new Y_NetWorkSimpleResponse<UserInGroupBean>() {
            @Override
            public void successResponse(UserInGroupBean response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.getCode() == WebConfig.SuccessCode){
                    if(response.getData() != null) {
                        if (page == 1)
                            userInGroupAdapter.setData(response.getData().getItems());
                        else
                            userInGroupAdapter.addData(response.getData().getItems());
                        // Enables load-more only when the server says this was not the last page,
                        // so scrolling cannot request past the end.
                        if(response.getData().isIsLastPage()){
                            loadListView.setPullLoadEnable(false);
                        } else {
                            loadListView.setPullLoadEnable(true);
                        }
                    }
                } else {
                    ToastView.showToast(response.getMsg(), mContext);
                    // Rolls back the increment from onLoadMore so the next load-more asks for the
                    // same page again; for example, a failed page 3 leaves page at 2.
                    if(page > 1) page --;
                }
            }

            @Override
            public void failResponse(JSONObject error, int type) {
                swipeRefreshLayout.setRefreshing(false);
                if(page > 1) page --;
            }

            @Override
            public void endResponse() {
                // Shows the network error message and rolls the page back, as the other failure
                // branches do.
                ToastView.showToast(mContext.getResources().getString(R.string.msg_networkerr), mContext);
                if(page > 1) page --;
            }
        }, UserInGroupBean.class);
    }
}
