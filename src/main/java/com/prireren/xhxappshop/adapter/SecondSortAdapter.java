/*
 * Shows second-level goods categories, each row holding the category name and a grid of its child
 * categories. getView inflates or recycles a row through a ViewHolder kept as the row tag. It
 * builds a fresh ThirdSortAdapter for the grid on each bind and tags the name with its position.
 * Tapping the name opens SortDetailsActivity with that category's id and name.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsTypeBean;

import java.util.List;

public class SecondSortAdapter extends SimpleAdapter<GoodsTypeBean.DataBean.ChildrenBean> {

    private OnItemClickListener itemClickListener;

    public SecondSortAdapter(Context context, List<GoodsTypeBean.DataBean.ChildrenBean> items) {
        super(context, items);
    }

    private class ViewHolder {

        private TextView tvTypeName;
        private GridView isgvGridView;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The position is the Integer tag set in getView. context must be a BaseActivity for
            // startAct.
            case R.id.tv_TypeName: {
                int position = (int) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.TypeIdKey, data.get(position).getId());
                bundle.putString(StringConfig.SearchStr, data.get(position).getName());
                ((BaseActivity) context).startAct(SortDetailsActivity.class, bundle);

                break;
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_second_sort_layout, parent, false);
            holder.isgvGridView = findViewById(view, R.id.isgv_GridView, false);
            holder.tvTypeName = findViewById(view, R.id.tv_TypeName, true);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTypeName.setText(data.get(position).getName());
        // A new child adapter is made on every bind, because a recycled row's grid may still hold
        // another category's adapter. Rows with null children hide the grid. An empty but non-null
        // list still shows it.
        if (data.get(position).getChildren() != null) {
            holder.isgvGridView.setVisibility(View.VISIBLE);
            ThirdSortAdapter thirdSortAdapter = new ThirdSortAdapter(context, data.get(position).getChildren());
            holder.isgvGridView.setAdapter(thirdSortAdapter);
        } else {
            holder.isgvGridView.setVisibility(View.GONE);
        }

        // Re-tagged on each bind so onClick opens the category now shown.
        holder.tvTypeName.setTag(position);
        return view;
    }
}
