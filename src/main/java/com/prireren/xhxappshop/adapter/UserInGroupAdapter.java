/*
 * Lists open group-buy records, each with the starter's avatar and name, the number of places
 * still needed, and a countdown to the end date. getView binds a row and tags its info container
 * with the position. onClick reads that tag to report the tapped record's id to the listener. The
 * remaining time is computed from the record's end date each time a row is bound.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.UserInGroupBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.CountdownView;

import java.text.ParseException;
import java.util.List;

/**
 * 拼团用户列表
 */

public class UserInGroupAdapter extends SimpleAdapter<UserInGroupBean.DataBean.ItemsBean> {
    private OnItemClickListener itemClickListener;

    public UserInGroupAdapter(Context context, List<UserInGroupBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show after the next
     * redraw.
     */
    public List<UserInGroupBean.DataBean.ItemsBean> getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag getView sets on the user info container.
        int item = (int) v.getTag();
        switch (v.getId()) {
            case R.id.llt_group_user_info:
                if (itemClickListener != null) {
                    // The listener gets the position, an empty second argument and the group
                    // record's id as the third.
                    itemClickListener.onClick(item, "", data.get(item).getId());
                }
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_info_swither_view_layout, parent, false);
            // Only the info container is fetched with true; its id is the one onClick handles.
            holder.lltUserInfo = findViewById(convertView, R.id.llt_group_user_info, true);
            holder.ivUserIcon = findViewById(convertView, R.id.iv_user_icon, false);
            holder.tvUserName = findViewById(convertView, R.id.tv_user_name, false);
            holder.tvRemainderNum = findViewById(convertView, R.id.tv_group_need_num, false);
            holder.cdvRemainderTime = findViewById(convertView, R.id.cdv_group_time, false);
            holder.tvGoGroup = findViewById(convertView, R.id.tv_go_group, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data.get(position).getUser().getHeadImgUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getUser().getHeadImgUrl()), holder.ivUserIcon);
        } else {
            holder.ivUserIcon.setImageDrawable(null);
        }
        holder.tvUserName.setText(data.get(position).getUser().getRealName());
        // Places still needed are the goods' required user count minus the record's current count,
        // e.g. 5 and 3 give "2", inserted into the formatted string.
        String groupRemainderUser = String.format(context.getResources().getString(R.string.group_remainder_user_numb),
                data.get(position).getGoods().getUserAccount() - data.get(position).getUserAccount() + "");
        holder.tvRemainderNum.setText(groupRemainderUser);
        // The countdown starts from the milliseconds left until the end date, and each bind
        // restarts it with a freshly computed value.
        holder.cdvRemainderTime.start(getRemainderTime(data.get(position).getEndDate()));

        holder.lltUserInfo.setTag(position);
        return convertView;
    }

    /**
     * Parses the end date to a time value and subtracts the current time in milliseconds. An
     * unparsable date yields 0, and a date already past gives a negative value.
     */
    private long getRemainderTime(String endDate) {
        long remainderTime = 0;
        try {
            remainderTime = AppUtils.stringToLong(endDate) - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return remainderTime;
    }

    private class ViewHolder {
        private View lltUserInfo;
        private ImageView ivUserIcon;
        private TextView tvUserName;
        private TextView tvRemainderNum;
        private CountdownView cdvRemainderTime;
        private TextView tvGoGroup;
    }
}
