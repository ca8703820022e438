/*
 * Shows recommended goods, one cell per recommendation entry with cover, name, platform price,
 * struck-through market price and a fast-delivery label. The goods data sits two levels down,
 * under getMallRecomGoods().getMallGoods(). getView stores each cell's position as the tag of its
 * icon, and onClick reads that tag back from the clicked item to open the goods detail screen with
 * the recommended goods id. Only chooseType 0 binds cell content; other values set just the
 * position tag.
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
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class RecommendAdapter extends SimpleAdapter<RecomListBean.DataBean.ItemsBean> {
    /**
     * Chooses how entries are bound and which id is sent on click; 0 is the only value getView and
     * onClick act on.
     */
    private int chooseType = 0;

    public RecommendAdapter(Context context, List<RecomListBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item:
                // The position is read from the icon's tag, not the clicked item's, since getView
                // tags only the icon; the clicked view must contain iv_GoodsIcon.
                int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                // With any chooseType other than 0 the detail screen still starts, but its bundle
                // has no goodsId.
                if (chooseType == 0) {
                    bundle.putString("goodsId", data.get(position).getMallRecomGoods().getGoodsId());
                }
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
            // True is passed only for rl_Item, the one id onClick handles.
            holder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            holder.tvActivityPriceTitle = findViewById(convertView, R.id.tv_ActivityPriceTitle, false);
            // Title visibility and the strike-through flag are set once at inflation and stay on
            // the view, so recycled cells keep them without re-applying.
            holder.tvActivityPriceTitle.setVisibility(View.VISIBLE);
            holder.tvActivityPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            holder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);
            // OR-ing the flag keeps the paint's existing flags and adds strike-through.
            holder.tvPastPrice.getPaint().setFlags(holder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvLogistics = findViewById(convertView, R.id.tv_Logistics, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (chooseType == 0) {
            // isFast 1 shows the label; any other value makes it INVISIBLE, which keeps its layout
            // space, unlike GONE.
            if (data.get(position).getIsFast() == 1) {
                holder.tvLogistics.setVisibility(View.VISIBLE);
            } else {
                holder.tvLogistics.setVisibility(View.INVISIBLE);
            }
            if (data.get(position).getMallRecomGoods().getMallGoods().getCoverUrl() != null) {
                // The cover URL is logged before loading; the loader receives the result of
                // AppUtils.ImageUrlPs on it, not the raw URL.
                LogerUtils.debug(data.get(position).getMallRecomGoods().getMallGoods().getCoverUrl());
                PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallRecomGoods().getMallGoods().getCoverUrl()), holder.ivGoodsIcon);
            } else {
                holder.ivGoodsIcon.setImageDrawable(null);
            }

            holder.tvGoodsName.setText(data.get(position).getMallRecomGoods().getMallGoods().getName());
            holder.tvActivityPriceTitle.setText("平台价:");
            // Prices are appended as returned, without the doubleToString formatting used in the
            // order adapters.
            holder.tvActivityPrice.setText("￥" + data.get(position).getMallRecomGoods().getMallGoods().getOriginalPrice());
            holder.tvPastPrice.setText("￥" + data.get(position).getMallRecomGoods().getMallGoods().getMarketPrice());

        }

        // Set on every bind, whatever chooseType is, so onClick on a recycled cell reads its
        // current position.
        holder.ivGoodsIcon.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPriceTitle, tvActivityPrice, tvPastPrice, tvGoodsName, tvLogistics;
    }
}
