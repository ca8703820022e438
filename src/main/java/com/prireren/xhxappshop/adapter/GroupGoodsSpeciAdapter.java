/*
 * Shows a goods item's specification pairs, one text line per entry joining key and value with a
 * colon and four spaces; e.g. key Weight and value 500g give "Weight:    500g". Rows reuse a
 * ViewHolder stored in the view's tag, and the click handler matches no ids.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GroupGoodsDetailBean;

import java.util.List;

/**
 * 拼团
 */
public class GroupGoodsSpeciAdapter extends SimpleAdapter<GroupGoodsDetailBean.DataBean.MallGoodsvoBean.MallGoodsBean.SpeciListBean> {

    private int type=0;
    public GroupGoodsSpeciAdapter(Context mContext, List<GroupGoodsDetailBean.DataBean.MallGoodsvoBean.MallGoodsBean.SpeciListBean> data, int type) {
        super(mContext, data);
        this.type=type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * Holds the row's single text view so recycled rows skip the lookup.
     */
    private class ViewHolder {
        private TextView tvSperiTitle;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_speri_layout, parent, false);
            // Passed false; no view in this row is handled by onClick.
            viewHolder.tvSperiTitle = findViewById(convertView, R.id.tv_SperiTitle, false);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        //set data
        viewHolder.tvSperiTitle.setText(data.get(pos).getSpeciKey() + ":    " + data.get(pos).getSpeciValue());


        return convertView;
    }
}
