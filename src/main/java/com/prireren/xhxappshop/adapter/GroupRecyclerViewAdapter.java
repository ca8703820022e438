/*
 * Binds group-buy goods rows for a RecyclerView, showing cover, name, market price, group price
 * and the goods unit. Each ViewHolder wires its click listener once, when it is created.
 * onBindViewHolder then stamps the current position on the row container, and the listener reads
 * that tag to open GroupGoodsDetailActivity with the group and goods ids. The ViewHolder is a
 * non-static inner class, so it reaches the adapter's data and context directly. mContext must be
 * a BaseActivity for the click to start the screen.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GroupGoodsDetailActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.entity.GroupBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * RecycleView 适配器
 */

public class GroupRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Read at bind time and again at click time, so both use the list as it stands at that moment.
     */
    private List<GroupBean.DataBean.ItemsBean> data;
    private Context mContext;

    public GroupRecyclerViewAdapter(Context mContext, List<GroupBean.DataBean.ItemsBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    /**
     * 相当于BaseAdapter里面的getView
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, leaving RecyclerView to add
        // the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_goods_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 相当于BaseAdapter里面的getView
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null cover clears the image so a recycled holder does not show the previous item's
        // picture.
        if (data.get(position).getMallGoods().getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallGoods().getCoverUrl()), viewHolder.ivInfo);
        } else {
            viewHolder.ivInfo.setImageDrawable(null);
        }
        viewHolder.tvTitle.setText(data.get(position).getMallGoods().getName());
        viewHolder.tvNormalPrice.setText("￥" + data.get(position).getMallGoods().getMarketPrice());
        viewHolder.tvGroupPrice.setText("￥" + data.get(position).getPrice());
        // In this adapter the type text shows the goods unit rather than a weight type.
        viewHolder.tvType.setText(data.get(position).getMallGoods().getUnit());

        // Rebinding overwrites this tag, so the one listener set in the holder always sees the
        // holder's latest position.
        viewHolder.lltGroup.setTag(position);
    }

    /**
     * 元素的个数
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's child views once for each created holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lltGroup;
        private ImageView ivInfo;
        private TextView tvTitle;
        private TextView tvNormalPrice;
        private TextView tvType;
        private TextView tvGroupPrice;

        ViewHolder(View view) {
            super(view);
            lltGroup = view.findViewById(R.id.llt_group);
            ivInfo = view.findViewById(R.id.iv_info);
            tvTitle = view.findViewById(R.id.tv_title);
            tvNormalPrice = view.findViewById(R.id.tv_normal_price);
            tvType = view.findViewById(R.id.tv_type);
            tvGroupPrice = view.findViewById(R.id.tv_group_price);
            lltGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is llt_group itself, so findViewById returns it and its tag is the
                    // position from onBindViewHolder.
                    int pos = (int) v.findViewById(R.id.llt_group).getTag();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", data.get(pos).getId());
                    bundle.putString("goodsId", data.get(pos).getMallGoods().getId());
                    ((BaseActivity) mContext).startAct(GroupGoodsDetailActivity.class, bundle);
                }
            });
        }
    }


}
