/*
 * Shows each spec entry of a goods item as one text row of key and value, reusing recycled rows
 * through a holder kept in the row's tag.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsInfoBean;

import java.util.List;

/**
 * 规格
 */

public class SpeciAdapter extends SimpleAdapter<GoodsInfoBean.DataBean.SpeciListBean> {
    private int type = 0;

    public SpeciAdapter(Context context, List<GoodsInfoBean.DataBean.SpeciListBean> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only when no recycled row is offered; the holder then travels in the row's
            // tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_speri_layout, parent, false);
            holder.tvSperiTitle = findViewById(convertView, R.id.tv_SperiTitle, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Key and value are joined by a colon and four spaces, e.g. key A and value B give "A:
        // B".
        holder.tvSperiTitle.setText(data.get(position).getSpeciKey() + ":    " + data.get(position).getSpeciValue());

        return convertView;
    }

    private class ViewHolder {
        private TextView tvSperiTitle;
    }
}
