/*
 * Shows the home page's recommended goods, one cell per goods entry with cover, name,
 * fast-delivery label, a titled current price and a struck-through market price, using the same
 * item layout as RecommendAdapter. getView tags each cell's icon with its position, and onClick
 * reads that tag back from the clicked item to open goods detail with the entry's own id.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.HomeRecommendBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class RecommendHomeAdapter extends SimpleAdapter<HomeRecommendBean.DataBean.MallGoodsBean> {

    public RecommendHomeAdapter(Context context, List<HomeRecommendBean.DataBean.MallGoodsBean> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {
        // Only rl_Item clicks are handled; it is the one view looked up with true in getView.
        switch (v.getId()) {
            case R.id.rl_Item:
                // The position is read from the icon's tag inside the clicked item, since getView
                // tags only the icon.
                int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(position).getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, parent, false);
            holder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            holder.tvActivityPriceTitle = findViewById(convertView, R.id.tv_ActivityPriceTitle, false);
            // Title visibility and the strike-through flag below are set once at inflation and
            // persist on the view, so recycled cells keep them.
            holder.tvActivityPriceTitle.setVisibility(View.VISIBLE);
            holder.tvActivityPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            holder.tvLogistics = findViewById(convertView, R.id.tv_Logistics, false);
            holder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);
            holder.tvPastPrice.getPaint().setFlags(holder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null cover URL skips the load and clears the icon, so a recycled cell drops the previous image.
        if (data.get(position).getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getCoverUrl()), holder.ivGoodsIcon);
        } else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }
        // isFast 1 shows the label; any other value makes it INVISIBLE, keeping its layout space.
        if (data.get(position).getIsFast() == 1) {
            holder.tvLogistics.setVisibility(View.VISIBLE);
        } else {
            holder.tvLogistics.setVisibility(View.INVISIBLE);
        }

        holder.tvGoodsName.setText(data.get(position).getName());
        // An activity price of -1 is taken as no activity; e.g. activityPrice 19.9 shows "活动价:"
        // and "￥19.9", while -1 shows "会员价:" with the original price.
        if (data.get(position).getActivityPrice() != -1) {
            holder.tvActivityPriceTitle.setText("活动价:");
            holder.tvActivityPrice.setText("￥" + data.get(position).getActivityPrice());
        } else {
            holder.tvActivityPriceTitle.setText("会员价:");
            holder.tvActivityPrice.setText("￥" + data.get(position).getOriginalPrice());
        }
        // The market price is always shown, struck through by the flag set at inflation.
        holder.tvPastPrice.setText("￥" + data.get(position).getMarketPrice());
        // Set on every bind so onClick on a recycled cell reads its current position.
        holder.ivGoodsIcon.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPriceTitle, tvActivityPrice, tvPastPrice, tvGoodsName, tvLogistics;
    }
}
