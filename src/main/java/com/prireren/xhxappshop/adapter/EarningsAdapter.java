/*
 * Shows promotion reward records as rows with a partly hidden name and phone, the reward amount
 * with a plus sign, and the record date. Recycled rows are reused through a ViewHolder kept in the
 * view tag. onClick is empty, so rows react to no taps here.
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
import com.prireren.xhxappshop.entity.SharehstBean;

import java.util.List;

/**
 * 功能：推广收益类
 */

public class EarningsAdapter extends SimpleAdapter<SharehstBean.DataBean.ItemsBean.OrigItemsBean> {

    private class ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAmount;
        private TextView tvTime;
    }

    public EarningsAdapter(Context context, List<SharehstBean.DataBean.ItemsBean.OrigItemsBean> data) {
        super(context, data);
    }
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_earnings_adapter, parent, false);
            viewHolder.tvName = findViewById(view, R.id.tv_Name, false);
            viewHolder.tvPhone = findViewById(view, R.id.tv_Phone, false);
            viewHolder.tvAmount = findViewById(view, R.id.tv_Amount, false);
            viewHolder.tvTime = findViewById(view, R.id.tv_Time, false);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Only the first character of beShareUser is kept and "**" is appended, so "Alice" shows
        // "A**"; an empty string makes substring throw.
        viewHolder.tvName.setText(data.get(i).getBeShareUser().substring(0, 1) + "**");
        viewHolder.tvAmount.setText("+" + data.get(i).getReward());
        // The first ten characters of createDate are shown, so the value must be at least ten
        // characters long.
        viewHolder.tvTime.setText(data.get(i).getCreateDate().substring(0, 10));
        // The first five characters of refMobile are kept and six asterisks appended, for example
        // "12345678901" becomes "12345******"; a shorter value makes substring throw.
        viewHolder.tvPhone.setText(data.get(i).getRefMobile().substring(0, 5) + "******");

        return view;
    }
}
