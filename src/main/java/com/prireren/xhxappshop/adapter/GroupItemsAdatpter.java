/*
 * Binds group-buy goods rows showing cover picture, name, market price, group price and the goods'
 * weight type. getView tags the row container with its position. onClick reads that position back
 * and opens GroupGoodsDetailActivity with the group id and the nested goods id. Every item needs a
 * non-null mall goods record, since binding and clicking both read through it. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GroupGoodsDetailActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GroupBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 拼团首页适配器
 */

public class GroupItemsAdatpter extends SimpleAdapter<GroupBean.DataBean.ItemsBean> {

    public GroupItemsAdatpter(Context mContext, List<GroupBean.DataBean.ItemsBean> data) {
        super(mContext, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llt_group:
                // The clicked view is llt_group itself, so findViewById returns it and its tag is
                // the position set in getView.
                int pos = (int) v.findViewById(R.id.llt_group).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", data.get(pos).getId());
                bundle.putString("goodsId", data.get(pos).getMallGoods().getId());
                ((BaseActivity) context).startAct(GroupGoodsDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * Caches the child views of one inflated row; the holder is stored in that row's tag.
     */
    private class ViewHolder {

        private LinearLayout lltGroup;
        private ImageView ivInfo;
        private TextView tvTitle;
        private TextView tvNormalPrice;
        private TextView tvType;
        private TextView tvGroupPrice;
        private TextView tvGoGroup;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_goods_layout, parent, false);

            // Passed true only for the container whose id onClick handles.
            viewHolder.lltGroup = findViewById(convertView, R.id.llt_group, true);
            viewHolder.ivInfo = findViewById(convertView, R.id.iv_info, false);
            viewHolder.tvTitle = findViewById(convertView, R.id.tv_title, false);
            viewHolder.tvNormalPrice = findViewById(convertView, R.id.tv_normal_price, false);
            viewHolder.tvType = findViewById(convertView, R.id.tv_type, false);
            viewHolder.tvGroupPrice = findViewById(convertView, R.id.tv_group_price, false);
            viewHolder.tvGoGroup = findViewById(convertView, R.id.tv_go_group, false);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();


        //set data
        if (data.get(pos).getMallGoods().getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(pos).getMallGoods().getCoverUrl()), viewHolder.ivInfo);
        } else {
            // Clearing prevents a recycled row from keeping another item's picture when this one
            // has no cover.
            viewHolder.ivInfo.setImageDrawable(null);
        }
        viewHolder.tvTitle.setText(data.get(pos).getMallGoods().getName());
        // The market price comes from the nested goods record, and the group price below comes
        // from the group item itself.
        viewHolder.tvNormalPrice.setText("￥" + data.get(pos).getMallGoods().getMarketPrice());
        viewHolder.tvGroupPrice.setText("￥" + data.get(pos).getPrice());
        viewHolder.tvType.setText(data.get(pos).getMallGoods().getWeightType());

        // Must be set on every bind so the tag follows the row's current item after recycling.
        viewHolder.lltGroup.setTag(pos);


        return convertView;
    }

}
