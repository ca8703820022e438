/*
 * Lists one row per month with the month and its total commission followed by 元. Tapping a row's
 * query area opens ConsumerIncomeDetailsActivity for that month.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.liaisonman.ConsumerIncomeDetailsActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.ConsumerIncomeBean;

import java.util.List;

public class ConsumerIncomeAdapter extends SimpleAdapter<ConsumerIncomeBean.DataBean.DetailBean> {
    private OnItemClickListener itemClickListener;

    public ConsumerIncomeAdapter(Context context, List<ConsumerIncomeBean.DataBean.DetailBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The tag cast to int is the row position. That row's month is passed under
     * WebConfig.CurrentMonthKey, and the context must be a BaseActivity.
     */
    @Override
    public void onClick(View v) {
        int id = (int) v.getTag();
        Bundle bundle=new Bundle();
        switch (v.getId()) {
            case R.id.fl_ChaXun:
                bundle.putString(WebConfig.CurrentMonthKey,data.get(id).getCurrentMonth());
                ((BaseActivity) context).startAct(ConsumerIncomeDetailsActivity.class,bundle);
                break;
        }
    }

    /**
     * Recycled rows reuse the ViewHolder stored in the view tag. Only the text and the tag are
     * rebound.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consumer_income_layout, parent, false);
            holder.tvTime = findViewById(convertView, R.id.tv_Time, false);
            holder.tvAmount = findViewById(convertView, R.id.tv_Amount, false);
            holder.flChaXun = findViewById(convertView, R.id.fl_ChaXun, true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTime.setText(data.get(i).getCurrentMonth());
        holder.tvAmount.setText(data.get(i).getTotalComm()+"元");
        // onClick reads this tag to find which month was tapped.
        holder.flChaXun.setTag(i);
        return convertView;
    }


    private class ViewHolder {
        private TextView tvTime;
        private FrameLayout flChaXun;
        private TextView tvAmount;
    }
}
