/*
 * Shows goods in a list with a cover image, name, struck-through market price and activity price,
 * using one of two row layouts chosen by type. Tapping a row opens GoodsDetailsActivity with the
 * item's goods id. getView stores the row position as the tag of the image view, and onClick,
 * which receives the row container, looks that image view up inside it to get the position back.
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
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.HotGoodsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class MainHotAdapter extends SimpleAdapter<HotGoodsBean.DataBean> {

    private OnItemClickListener itemClickListener;
    /**
     * Read only when a row is inflated, so a type set after rows exist applies just to newly
     * inflated views; recycled ones keep their first layout. Both layouts must contain every id
     * looked up in getView.
     */
    private int type = 1; // 列表样式，1：热销商品布局，2：普通商品布局

    public MainHotAdapter(Context context, List<HotGoodsBean.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item:
                // The clicked view is the row container, whose tag holds the ViewHolder, so the
                // position is taken from the icon inside it.
                int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(position).getGoodsId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
            default:
        }
    }

    /**
     * 获取视图，赋值
     *
     * @param position    所在位置
     * @param convertView 复用的view
     * @param parent      父view
     * @return 完成的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 区分列表样式
            if (type == 1) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_hot_goods_layout, parent, false);
            } else if (type == 2) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, parent, false);
            }
            // rlItem is the only view fetched with true, matching the one id onClick handles.
            holder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            holder.tvActivityPriceTitle = findViewById(convertView, R.id.tv_ActivityPriceTitle, false);
            holder.tvActivityPriceTitle.setVisibility(View.VISIBLE); // 活动价标题可见
            holder.tvActivityPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            holder.tvLogistics = findViewById(convertView, R.id.tv_Logistics, false);
            holder.tvLogistics.setVisibility(View.GONE); // 物流标签不可见
            holder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);
            // OR-ing in the strike-through flag keeps the paint's existing flags; this is done
            // once at inflate since the paint stays with the view across reuse.
            holder.tvPastPrice.getPaint().setFlags(holder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null cover clears the image so a recycled row does not keep the picture of the item it
        // showed before.
        if (data.get(position).getGoods().getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getGoods().getCoverUrl()),
                    holder.ivGoodsIcon);
        } else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }
        holder.tvGoodsName.setText(data.get(position).getGoods().getName());
        // Prices are shown as the yuan sign followed by the raw value, for example market price 99
        // becomes ￥99.
        holder.tvPastPrice.setText("￥" + data.get(position).getGoods().getMarketPrice());
        holder.tvActivityPrice.setText("￥" + data.get(position).getActivityPrice());
        holder.ivGoodsIcon.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem; // 列表项
        private ImageView ivGoodsIcon; // 商品图标
        private TextView tvActivityPriceTitle; // 活动价标题
        private TextView tvActivityPrice; // 活动价
        private TextView tvGoodsName; // 商品名称
        private TextView tvLogistics; // 物流
        private TextView tvPastPrice; // 市场价
    }
}
