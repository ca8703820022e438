/*
 * Shows collected shops as rows with logo, name, sales and praise rate, and opens the shop detail
 * screen when a row is tapped. getView reads the shop fields from each item's nested mall-seller
 * object and stores the row position in the shop-name TextView's tag. onClick handles taps on the
 * row container and reads that tag from the name view inside it. It then passes the item's
 * sellerId to ShopDetailsActivity, casting the context to BaseActivity, so the context must be
 * one.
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
import com.prireren.xhxappshop.activity.ShopDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CollectListGoodsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class CollectShopAdapter extends SimpleAdapter<CollectListGoodsBean.DataBean.ItemsBean> {
    private OnItemClickListener itemClickListener;

    public CollectShopAdapter(Context context, List<CollectListGoodsBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Item:
                // The tag comes from the child name view of the tapped container, which belongs to
                // the same row, so the index matches the tapped shop.
                int index= (int) v.findViewById(R.id.tv_ShopName).getTag();
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.SellerIdKey, data.get(index).getSellerId());
                ((BaseActivity) context).startAct(ShopDetailsActivity.class, bundle);
                break;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View view;

        if(convertView==null){
            holder=new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_collect_shop_layout, parent, false);
            // Only the row container gets true, and its id is the only one onClick handles.
            holder.rlItem=findViewById(view,R.id.rl_Item,true);
            holder.ivShopIcon = findViewById(view, R.id.iv_ShopIcon, false);
            holder.tvShopName = findViewById(view,R.id.tv_ShopName,false);
            holder.tvSales = findViewById(view,R.id.tv_Sales,false);
            holder.tvPraiseRate = findViewById(view,R.id.tv_PraiseRate,false);

            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A null logo URL skips loading and clears the ImageView. getMallSeller must not
        // be null for any row.
        if(data.get(position).getMallSeller().getLogoUrl() != null){
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallSeller().getLogoUrl()), holder.ivShopIcon);
        }else {
            holder.ivShopIcon.setImageDrawable(null);
        }
        holder.tvShopName.setText(data.get(position).getSellerName());
        // The sales value is formatted into the collected_goodssales resource, the same one the
        // goods list uses.
        String sales = String.format(context.getString(R.string.collected_goodssales), data.get(position).getMallSeller().getSales());
        holder.tvSales.setText(sales);
        // The rate is appended directly after the good_reputationnub text with no separator, so
        // any spacing has to be part of the resource.
        holder.tvPraiseRate.setText(context.getString(R.string.good_reputationnub)+data.get(position).getMallSeller().getPraiseRate());

        // This runs on every call, so recycled rows always carry their current position.
        holder.tvShopName.setTag(position);

        return view;
    }

    private class ViewHolder{
        private RelativeLayout rlItem;//条目
        private ImageView ivShopIcon;//图标
        private TextView tvShopName;//店铺名称
        private TextView tvSales;//销量
        private TextView tvPraiseRate;//好评率
    }
}
