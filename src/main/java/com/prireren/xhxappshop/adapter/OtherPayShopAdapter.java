/*
 * Lists one row per store entry on the other-pay screen, each showing a store name and a nested
 * list of that store's goods. The store name is taken from the first goods entry. On every bind a
 * fresh OtherPayGoodsAdapter is built over the entry's goods list and set on the nested list view,
 * so the adapters below handle row content while this one only picks the store label and
 * visibility.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.OtherPayBean;

import java.util.List;

public class OtherPayShopAdapter extends SimpleAdapter<OtherPayBean.DataBean> {
    private OnItemClickListener itemClickListener;

    public OtherPayShopAdapter(Context context, List<OtherPayBean.DataBean> data) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_other_pay_shop_layout, parent, false);
            holder.tvShopName = findViewById(convertView, R.id.tv_ShopName, false);
            holder.islvGoodsList = findViewById(convertView, R.id.islv_GoodsList, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The store name comes only from the first goods entry; a null or empty list or a null
        // store name clears the text so a recycled row does not keep the previous store.
        if (data.get(position).getGoodsList() != null && data.get(position).getGoodsList().size() != 0
                && data.get(position).getGoodsList().get(0).getStoreName() != null) {
            holder.tvShopName.setText(data.get(position).getGoodsList().get(0).getStoreName());
        } else {
            holder.tvShopName.setText("");
        }
        if (data.get(position).getGoodsList() != null && data.get(position).getGoodsList().size() != 0) {
            // A new adapter is created on each bind because a recycled row's nested list still
            // points at the previous entry's goods; a null or empty list hides the nested list
            // instead.
            OtherPayGoodsAdapter otherPayGoodsAdapter = new OtherPayGoodsAdapter(context, data.get(position).getGoodsList());
            holder.islvGoodsList.setAdapter(otherPayGoodsAdapter);
            holder.islvGoodsList.setVisibility(View.VISIBLE);
        } else {
            holder.islvGoodsList.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the store label and nested list, looked up once at inflation.
     */
    private class ViewHolder {
        private TextView tvShopName;
        private ListView islvGoodsList;
    }

}
