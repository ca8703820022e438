/*
 * Shows a group's member avatars, loading each head image and marking only the first position with
 * a host tip. Rows are recycled through a ViewHolder stored in the view's tag, and the click
 * handler matches no ids.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GroupUserBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 拼团组头像
 */
public class GroupUserPicAdapter extends SimpleAdapter<GroupUserBean.DataBean.GrouponsBean.UserBeanX> {

    public GroupUserPicAdapter(Context mContext, List<GroupUserBean.DataBean.GrouponsBean.UserBeanX> data) {
        super(mContext, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Caches the tip and avatar views of one row.
     */
    private class ViewHolder {
        private TextView tvHostTip;
        private ImageView ivPic;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_user_pic_layout, parent, false);
            viewHolder.tvHostTip = findViewById(convertView, R.id.tv_host_tip, false);
            viewHolder.ivPic = findViewById(convertView, R.id.iv_user_pic, false);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        //set data
        if (pos==0){
            // Position 0 is treated as the host; every other position hides the tip, and the tip
            // must be reset because a recycled row may have come from position 0.
            viewHolder.tvHostTip.setVisibility(View.VISIBLE);
        }else
            viewHolder.tvHostTip.setVisibility(View.GONE);

        // A null head image URL clears the drawable so no other member's avatar lingers on a
        // recycled row.
        if (data.get(pos).getHeadImgUrl()!=null){
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(pos).getHeadImgUrl()),viewHolder.ivPic);
        } else
            viewHolder.ivPic.setImageDrawable(null);

        return convertView;
    }
}
