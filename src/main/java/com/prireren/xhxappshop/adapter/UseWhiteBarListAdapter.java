/*
 * Shows white-bar usage records as rows of title, creation date and amount, reusing recycled rows
 * through a holder kept in the row's tag; taps on the rows are not acted on.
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
import com.prireren.xhxappshop.entity.WhiteBarDetailsBean;

import java.util.List;

public class UseWhiteBarListAdapter extends SimpleAdapter<WhiteBarDetailsBean.DataBean.ItemsBean> {
    private OnItemClickListener itemClickListener;

    public UseWhiteBarListAdapter(Context context, List<WhiteBarDetailsBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_whitebar_list_layout, parent, false);
            holder.tvTitle = findViewById(convertView, R.id.tv_Title, false);
            holder.tvTime = findViewById(convertView, R.id.tv_Time, false);
            holder.tvAmount = findViewById(convertView, R.id.tv_Amount, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Item text and creation date appear as given. The amount becomes text by plain string
        // concatenation, with no currency sign or rounding applied.
        holder.tvTitle.setText(data.get(position).getItem());
        holder.tvTime.setText(data.get(position).getCreateDate());
        holder.tvAmount.setText(data.get(position).getAmount() + "");

        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvAmount;
    }
}
