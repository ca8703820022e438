/*
 * A dialog inviting the user to join an existing group purchase. It shows how many places remain,
 * a title with the name of the response's top-level user, a countdown to the group's end date and
 * the members' avatars. The three-argument constructor inflates the layout, sets up an empty
 * avatar adapter and fetches the group details. resetData then fills the title, countdown and
 * avatar list from the response. The caller supplies the join action through setClickListener.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.GroupUserPicAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GroupUserBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JoinInGroupDialog extends Dialog {

    private Context mContext;

    private TextView tvTitle,tvRemainder;

    private ImageView ivClose;

    private GridView gvUserIcon;

    private Button btnJion;

    private GroupUserPicAdapter groupUserPicAdapter;

    private List<GroupUserBean.DataBean.GrouponsBean.UserBeanX> userBeanXs;

    private String groupId;

    private int remainder;

    private CountdownView cdtRemainder;

    /**
     * Builds no views, so setClickListener must not be called on a dialog made this way.
     */
    public JoinInGroupDialog(@NonNull Context context) {
        super(context);
    }

    public JoinInGroupDialog(Context mContext, String groupId,int remainder) {
        super(mContext);
        this.mContext = mContext;
        this.groupId =  groupId;
        this.remainder = remainder;
        init();
    }

    /**
     * Requires the views from init; the close icon cancels the dialog, while the join button runs
     * the caller's listener.
     */
    public void setClickListener(View.OnClickListener clickListener) {
       btnJion.setOnClickListener(clickListener);
       ivClose.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               cancel();
           }
       });
    }

    private void init() {
        setContentView(R.layout.dialog_join_in_group_layout);
        setCancelable(true);
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        tvRemainder = findViewById(R.id.tv_remaider);
        cdtRemainder = findViewById(R.id.cdv_remainder);
        gvUserIcon = findViewById(R.id.gv_user_icon);
        btnJion = findViewById(R.id.btn_join);
        userBeanXs = new ArrayList<>();
        groupUserPicAdapter = new GroupUserPicAdapter(mContext, userBeanXs);
        gvUserIcon.setAdapter(groupUserPicAdapter);
        initData();
        getGroupUserPicInfo();
    }

    private void initData() {
        // Fills the number of remaining places into the only_has_num format string.
        tvRemainder.setText(String.format(mContext.getResources().getString(R.string.only_has_num), remainder));
    }

    /**
     * Requests the group by its id; a successful response with data rebuilds the display, and
     * every other outcome shows a toast.
     */
    private void getGroupUserPicInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.IdKey, groupId);
        ((BaseActivity)mContext).postData(WebConfig.GroupUserInfo, params, new Y_NetWorkSimpleResponse<GroupUserBean>() {
            @Override
            public void successResponse(GroupUserBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    if (response.getData() != null) {
                        resetData(response);
                    }
                } else {
                    ToastView.showToast(response.getMsg(), mContext);
                }
            }

            @Override
            public void failResponse(JSONObject error, int type) {
                ToastView.showToast(mContext.getResources().getString(R.string.msg_networkerr), mContext);
            }

            @Override
            public void endResponse() {
                ToastView.showToast(mContext.getResources().getString(R.string.msg_networkerr), mContext);
            }
        }, GroupUserBean.class);
    }

    /**
     * The top-level user's avatar goes first, followed by the user of each joined entry in order,
     * so three joined entries give four icons; any exception while reading the response shows the
     * network error message instead.
     */
    private void resetData(GroupUserBean response) {
        try {
            GroupUserBean.DataBean.GrouponsBean.UserBeanX userBeanC = new GroupUserBean.DataBean.GrouponsBean.UserBeanX();
            // Cleared before refilling so that repeated responses do not stack duplicate icons.
            userBeanXs.clear();
            userBeanC.setHeadImgUrl(response.getData().getUser().getHeadImgUrl());
            tvTitle.setText(String.format(mContext.getResources().getString(R.string.join_in_whoes_group), response.getData().getUser().getRealName()));
            cdtRemainder.start(getRemainderTime(response.getData().getEndDate()));
            userBeanXs.add(userBeanC);
            if (response.getData().getGroupons() != null) {
                for (int i = 0; i < response.getData().getGroupons().size(); i++) {
                    GroupUserBean.DataBean.GrouponsBean.UserBeanX userBean = response.getData().getGroupons().get(i).getUser();
                    userBeanXs.add(userBean);
                }
            }
            groupUserPicAdapter.setData(userBeanXs);
        } catch (Exception e) {
            ToastView.showToast(mContext.getResources().getString(R.string.msg_networkerr), mContext);
        }
    }

    /**
     * Returns the parsed end time minus the current time in milliseconds: an end ten minutes away
     * gives 600000, a past end gives a negative value, and an unparseable date gives 0.
     */
    private long getRemainderTime(String endDate) {
        long remainderTime = 0;
        try {
            remainderTime = AppUtils.stringToLong(endDate);
            remainderTime -= System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainderTime;
    }
}
