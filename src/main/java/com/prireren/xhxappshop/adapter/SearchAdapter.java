/*
 * Shows search results as goods rows in one of two modes chosen by chooseType. In mode 0, each
 * item's own fields supply the image, name and prices. In mode 2 these come from its nested
 * getMallGoods() object, while the fast-logistics flag is read from the outer item in both modes.
 * getView inflates or recycles a row through a ViewHolder kept as the row tag and stamps the goods
 * image with the position. onClick reads that tag back and opens GoodsDetailsActivity with the
 * item's goods id. Any other chooseType binds no item fields and sends an empty Bundle.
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
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class SearchAdapter extends SimpleAdapter<GoodsInfoBean.DataBean> {

    private OnItemClickListener itemClickListener;

    /**
     * 0 reads goods fields directly and 2 reads them from getMallGoods(). The default is 0.
     */
    private int chooseType = 0;

    public SearchAdapter(Context context, List<GoodsInfoBean.DataBean> items) {
        super(context, items);
    }

    private class ViewHolder {

        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPriceTitle;
        private TextView tvActivityPrice;
        private TextView tvGoodsName;
        private TextView tvLogistics;
        private TextView tvPastPrice;
    }

    /**
     * Only stores the mode. Rows already bound keep the old mode until they are bound again.
     */
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the adapter's own data field, not a copy.
     */
    public List<GoodsInfoBean.DataBean> getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item: {
                // v is the row container. The position is read from its image child, which getView
                // tags, not from the container itself.
                int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                if (chooseType == 0) {
                    bundle.putString("goodsId", data.get(position).getId());
                } else if (chooseType == 2) {
                    bundle.putString("goodsId", data.get(position).getMallGoods().getId());
                }
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_layout, parent, false);
            holder.rlItem = findViewById(view, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(view, R.id.iv_GoodsIcon, false);//商品icon
            holder.tvActivityPriceTitle = findViewById(view, R.id.tv_ActivityPriceTitle, false);//价格类型
            holder.tvActivityPrice = findViewById(view, R.id.tv_ActivityPrice, false);//活动价
            holder.tvGoodsName = findViewById(view, R.id.tv_GoodsName, false);//商品名称
            holder.tvPastPrice = findViewById(view, R.id.tv_PastPrice, false);//过去价
            holder.tvPastPrice.getPaint().setFlags(holder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvLogistics = findViewById(view, R.id.tv_Logistics, false);//物流
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (chooseType == 0) {
            // INVISIBLE keeps the label's space, so rows with and without fast logistics line up
            // the same way.
            if (data.get(position).getIsFast() == 1) {
                holder.tvLogistics.setVisibility(View.VISIBLE);
            } else {
                holder.tvLogistics.setVisibility(View.INVISIBLE);
            }
            // With no cover URL the image is cleared, so a recycled row does not keep the previous
            // item's picture. Otherwise the URL passes through AppUtils.ImageUrlPs before loading.
            if (data.get(position).getCoverUrl() != null) {
                String prepath = data.get(position).getCoverUrl();
                String sp = AppUtils.ImageUrlPs(prepath);
                PicLoadingUtils.initImageLoader(sp, holder.ivGoodsIcon);
            } else {
                holder.ivGoodsIcon.setImageDrawable(null);
            }


            holder.tvGoodsName.setText(data.get(position).getName());
            String tvcp = context.getString(R.string.collected_goodssales);
            holder.tvActivityPriceTitle.setVisibility(View.VISIBLE);
            // -1 marks "no activity price". An activity price of 59.9 shows "活动价:" and "￥59.9",
            // while -1 switches the title to "会员价:" and shows the original price instead. In this
            // mode the market price always fills the struck-through old price.
            if (data.get(position).getActivityPrice() != -1) {
                holder.tvActivityPriceTitle.setText("活动价:");
                holder.tvActivityPrice.setText("￥" + data.get(position).getActivityPrice());
            } else {
                holder.tvActivityPriceTitle.setText("会员价:");
                holder.tvActivityPrice.setText("￥" + data.get(position).getOriginalPrice());
            }
            holder.tvPastPrice.setText("￥" + data.get(position).getMarketPrice());
        } else if (chooseType == 2) {
            if (data.get(position).getIsFast() == 1) {
                holder.tvLogistics.setVisibility(View.VISIBLE);
            } else {
                holder.tvLogistics.setVisibility(View.INVISIBLE);
            }
            if (data.get(position).getMallGoods().getCoverUrl() != null) {
                String prepath = data.get(position).getMallGoods().getCoverUrl();
                String sp = AppUtils.ImageUrlPs(prepath);
                PicLoadingUtils.initImageLoader(sp, holder.ivGoodsIcon);
            } else {
                holder.ivGoodsIcon.setImageDrawable(null);
            }


            holder.tvGoodsName.setText(data.get(position).getMallGoods().getName());
            holder.tvActivityPriceTitle.setVisibility(View.VISIBLE);
            holder.tvActivityPriceTitle.setText("平台价:");
            holder.tvActivityPrice.setText("￥" + data.get(position).getMallGoods().getOriginalPrice());
            holder.tvPastPrice.setText("￥" + data.get(position).getMallGoods().getMarketPrice());
        }

        // Re-tagged on each bind so onClick resolves the position currently shown.
        holder.ivGoodsIcon.setTag(position);
        return view;
    }
}
