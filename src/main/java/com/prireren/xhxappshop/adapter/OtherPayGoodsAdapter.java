/*
 * Lists goods for the other-pay screen, one row per goods entry showing its name and line total,
 * with child views cached in a ViewHolder kept in the row's tag. OtherPayShopAdapter builds one of
 * these for each store's nested goods list; onClick does nothing.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.List;

public class OtherPayGoodsAdapter extends SimpleAdapter<GoodsInfoBean.DataBean> {
    private OnItemClickListener itemClickListener;

    public OtherPayGoodsAdapter(Context context, List<GoodsInfoBean.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_other_pay_goods_layout, parent, false);
            holder.tvName = findViewById(convertView, R.id.tv_Name, false);
            holder.tvPrice = findViewById(convertView, R.id.tv_Price, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvName.setText(data.get(position).getName());
        // The line total is unit price times quantity, using the original price when the current
        // price is 0; e.g. currentPrice 0, originalPrice 5.5 and num 2 pass 11.0 to
        // doubleToString.
        if (data.get(position).getCurrentPrice() == 0){
            holder.tvPrice.setText("￥" + AppUtils.doubleToString(data.get(position).getOriginalPrice() * data.get(position).getNum()));
        } else {
            holder.tvPrice.setText("￥" + AppUtils.doubleToString(data.get(position).getCurrentPrice() * data.get(position).getNum()));
        }

        return convertView;
    }

    /**
     * Holds the two text views looked up once when the row is inflated.
     */
    private class ViewHolder {
        private TextView tvName, tvPrice;
    }

}
