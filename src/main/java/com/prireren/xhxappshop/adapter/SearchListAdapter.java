/*
 * Shows goods search results in item_goods_list_layout with a cover image, name and original
 * price, and opens GoodsDetailsActivity for a tapped row. getView inflates or recycles a row
 * through a ViewHolder stored in the row's tag and tags the goods image with the current position.
 * onClick reads the position back from that image to choose the item whose id goes into the Bundle
 * under "goodsId".
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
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

public class SearchListAdapter extends SimpleAdapter<GoodsInfoBean.DataBean> {

    private OnItemClickListener itemClickListener;

    public SearchListAdapter(Context context, List<GoodsInfoBean.DataBean> items) {
        super(context, items);
    }

    private class ViewHolder {

        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvActivityPrice;
        private TextView tvGoodsName;
        private TextView tvPastPrice;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the row container is handled. Its image child carries the position, and context must be
     * a BaseActivity for startAct.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item: {
                int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(position).getId());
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
            view = LayoutInflater.from(context).inflate(R.layout.item_goods_list_layout, parent, false);
            holder.rlItem = findViewById(view, R.id.rl_Item, true);
            holder.ivGoodsIcon = findViewById(view, R.id.iv_GoodsIcon, false);//商品icon
            holder.tvActivityPrice = findViewById(view, R.id.tv_ActivityPrice, false);//活动价
            holder.tvGoodsName = findViewById(view, R.id.tv_GoodsName, false);//商品名称
            holder.tvPastPrice = findViewById(view, R.id.tv_PastPrice, false);//过去价
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing cover URL clears the image, so a recycled row does not keep the last item's
        // picture. A present URL passes through AppUtils.ImageUrlPs and is then loaded into the
        // image view.
        if (data.get(position).getCoverUrl() != null) {
            String prepath = data.get(position).getCoverUrl();
            String sp = AppUtils.ImageUrlPs(prepath);
            PicLoadingUtils.initImageLoader(sp, holder.ivGoodsIcon);
        } else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }


        holder.tvGoodsName.setText(data.get(position).getName());

        // The price shown is the original price, appended after the currency sign as returned.
        holder.tvActivityPrice.setText("￥" + data.get(position).getOriginalPrice());

        // Re-tagged on every bind so a recycled row reports its current position.
        holder.ivGoodsIcon.setTag(position);
        return view;
    }
}
