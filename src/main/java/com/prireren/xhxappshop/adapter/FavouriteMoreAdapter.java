/*
 * Renders recommended goods as product cards and opens the goods detail page when a card is
 * tapped. getView loads the cover image, shows or hides the fast-delivery label, chooses between
 * member and activity price, and shows the market price struck through. It also tags the image
 * view with the row position. onClick reads that tag from inside the tapped card, puts the goods
 * id under "goodsId" in a Bundle and starts GoodsDetailsActivity through the context, which must
 * be a BaseActivity.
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
 * 功能：猜你喜欢
 */

public class FavouriteMoreAdapter extends SimpleAdapter<RecomListBean.DataBean.ItemsBean> {
    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPriceTitle;
        private TextView tvActivityPrice;
        private TextView tvGoodsName;
        private TextView tvLogistics;
        private TextView tvPastPrice;
    }

    public FavouriteMoreAdapter(Context context, List<RecomListBean.DataBean.ItemsBean> data) {
        super(context, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item:
                // The card itself carries no position; it is read from the icon view inside it,
                // which getView tags at the end of each bind.
                int pos = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(pos).getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, parent, false);
            viewHolder.rlItem = findViewById(view, R.id.rl_Item, true);
            viewHolder.ivGoodsIcon = findViewById(view, R.id.iv_GoodsIcon, false);
            viewHolder.tvActivityPriceTitle = findViewById(view, R.id.tv_ActivityPriceTitle, false);
            // The price title is made visible once at inflation; its text is replaced on every
            // bind.
            viewHolder.tvActivityPriceTitle.setVisibility(View.VISIBLE);
            viewHolder.tvActivityPrice = findViewById(view, R.id.tv_ActivityPrice, false);
            viewHolder.tvGoodsName = findViewById(view, R.id.tv_GoodsName, false);
            viewHolder.tvLogistics = findViewById(view, R.id.tv_Logistics, false);
            viewHolder.tvPastPrice = findViewById(view, R.id.tv_PastPrice, false);
            // The strike-through flag is added to the paint once per inflated view and stays set
            // when the view is reused, so the market price is shown crossed out on every row.
            viewHolder.tvPastPrice.getPaint().setFlags(viewHolder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // With no cover URL the image is cleared, so a reused row does not keep the previous goods
        // picture.
        if (data.get(position).getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getCoverUrl()), viewHolder.ivGoodsIcon);
        } else {
            viewHolder.ivGoodsIcon.setImageDrawable(null);
        }
        if (data.get(position).getIsFast() == 1) {
            viewHolder.tvLogistics.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space, so rows without fast delivery keep the same
            // layout as rows with it.
            viewHolder.tvLogistics.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvGoodsName.setText(data.get(position).getName());
        // An activity price of -1 selects the member price title with the original price, for
        // example originalPrice 99 gives "会员价:" and "￥99"; any other value shows "活动价:" with that
        // activity price.
        if (data.get(position).getActivityPrice()==-1) {
            viewHolder.tvActivityPriceTitle.setText("会员价:");
            viewHolder.tvActivityPrice.setText("￥" + data.get(position).getOriginalPrice());
        } else {
            viewHolder.tvActivityPriceTitle.setText("活动价:");
            viewHolder.tvActivityPrice.setText("￥" + data.get(position).getActivityPrice());
        }
        viewHolder.tvPastPrice.setText("￥" + data.get(position).getMarketPrice());
        viewHolder.ivGoodsIcon.setTag(position);

        return view;
    }
}
