/*
 * Shows activity goods (GoodsActivityBean items) in the shared goods layout and opens the activity
 * goods list for the tapped item. getView inflates or recycles a row, caching its views in a
 * ViewHolder kept as the row tag, and stamps the row container with its position. onClick reads
 * that position back to pick the item. It then passes the item's activity type id and name in a
 * Bundle to ActivityGoodsListActivity.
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
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.ActivityGoodsListActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsActivityBean;

import java.util.List;

public class SaleGoodsAdapter extends SimpleAdapter<GoodsActivityBean.DataBean.ItemsBean> {

    private OnItemClickListener itemClickListener;

    public SaleGoodsAdapter(Context context, List<GoodsActivityBean.DataBean.ItemsBean> items) {
        super(context, items);
    }

    private class ViewHolder {

        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPrice;
        private TextView tvGoodsName;
        private TextView tvLogistics;
        private TextView tvPastPrice;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The tag is the Integer set by getView, so the unboxing cast holds only for rows bound here.
     * context must be a BaseActivity for startAct.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item: {
                int position = (int) v.getTag();
                Bundle bundle = new Bundle();
                // Both values come from the item's activity type, so getMallActivityType must be
                // non-null for any item that can be tapped.
                bundle.putString(WebConfig.ActivityIdKey, data.get(position).getMallActivityType().getId());
                bundle.putString(StringConfig.NameKey, data.get(position).getMallActivityType().getName());
                ((BaseActivity) context).startAct(ActivityGoodsListActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, parent, false);
            holder.rlItem = findViewById(view, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(view, R.id.iv_GoodsIcon, false);//商品icon
            holder.tvActivityPrice = findViewById(view, R.id.tv_ActivityPrice, false);//活动价
            holder.tvGoodsName = findViewById(view, R.id.tv_GoodsName, false);//商品名称
            holder.tvLogistics = findViewById(view, R.id.tv_Logistics, false);//物流
            // The logistics label is hidden once, when the row is inflated. Nothing binds it
            // later, so recycled rows keep it hidden.
            holder.tvLogistics.setVisibility(View.GONE);
            holder.tvPastPrice = findViewById(view, R.id.tv_PastPrice, false);//过去价
            // Strikes through the old price, keeping the paint's other flags.
            holder.tvPastPrice.getPaint().setFlags(holder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Re-tagged on every bind, whether the row is new or recycled, so a click reports the
        // position now shown rather than the one the row was inflated for.
        holder.rlItem.setTag(position);
        return view;
    }
}
