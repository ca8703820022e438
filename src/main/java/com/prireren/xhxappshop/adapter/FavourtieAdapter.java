/*
 * Fills the favourites list with goods rows showing cover image, name, current price and a
 * struck-through market price. getView binds each row and stores the row's position as a tag on
 * the clickable container. onClick reads that tag back, looks up the item and opens
 * GoodsDetailsActivity with its id. Rows are recycled through a ViewHolder kept in the view's tag,
 * so every bind must reset each field it touches.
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
import com.prireren.xhxappshop.entity.RecomListBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 我的收藏
 */
public class FavourtieAdapter extends SimpleAdapter<RecomListBean.DataBean.ItemsBean> {

    public FavourtieAdapter(Context mContext, List<RecomListBean.DataBean.ItemsBean> data) {
        super(mContext, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item:
                // The clicked view is rl_Item itself, so findViewById returns it and its tag is
                // the position stored by getView; that position is valid only while data has not
                // shrunk since the last bind.
                int pos = (int) v.findViewById(R.id.rl_Item).getTag();
                //跳转到详情
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(pos).getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
        }
    }

    /**
     * Caches the row's child views so a recycled row skips the lookups; it is built once per
     * inflated row and stored as that row's tag.
     */
    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivCommonPic;
        private TextView tvCommonTitle;
        private TextView tvPrice;
        private TextView tvPastPrice;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_for_flashsale_layout, parent, false);

            // Only the container is passed true, matching the single id that onClick handles.
            viewHolder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            viewHolder.ivCommonPic = findViewById(convertView, R.id.iv_GoodsIcon, false);
            viewHolder.tvCommonTitle = findViewById(convertView, R.id.tv_GoodsName, false);
            viewHolder.tvPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            viewHolder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        //设置数据
        if (data.get(pos).getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(pos).getCoverUrl()), viewHolder.ivCommonPic);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous item's picture
            // when this item has no cover.
            viewHolder.ivCommonPic.setImageDrawable(null);
        }

        viewHolder.tvCommonTitle.setText(data.get(pos).getName());


        // An activity price of -1 means the item has none, so the original price is shown instead;
        // e.g. activity price 9.9 shows "￥9.9", while -1 with original price 12 shows "￥12".
        if (data.get(pos).getActivityPrice() != -1) {
            viewHolder.tvPrice.setText("￥" + data.get(pos).getActivityPrice());
        } else
            viewHolder.tvPrice.setText("￥" + data.get(pos).getOriginalPrice());

        // The strike-through flag below is OR'd into the existing paint flags, so repeating it on
        // a recycled row leaves the flags unchanged.
        viewHolder.tvPastPrice.setText("￥" + data.get(pos).getMarketPrice());
        //设置中划线
        viewHolder.tvPastPrice.getPaint().setFlags(viewHolder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Rewritten on every bind because a recycled container still carries the position of the
        // row it last showed.
        viewHolder.rlItem.setTag(pos);
        return convertView;
    }
}
