/*
 * Shows a points history list, each row giving the entry's title, a signed amount and its creation
 * date, on alternating row backgrounds. getView does all the work; onClick is empty and no view is
 * fetched with true, so rows have no click handling here.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.IntegralListBean;

import java.util.List;

public class IntegralAdapter extends SimpleAdapter<IntegralListBean.DataBean.ItemsBean> {

    private OnItemClickListener itemClickListener;

    public IntegralAdapter(Context context, List<IntegralListBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 获取视图，赋值
     *
     * @param position    所在位置
     * @param convertView 复用的view
     * @param parent      父view
     * @return 完成的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_layout, parent, false);
            holder.rlItem = findViewById(convertView, R.id.rl_Item, false);
            holder.tvTitle = findViewById(convertView, R.id.tv_Title, false);
            holder.tvAmount = findViewById(convertView, R.id.tv_Amount, false);
            holder.tvTime = findViewById(convertView, R.id.tv_Time, false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Stripes rows by position: even positions (0, 2, ...) get sort_gray and odd ones white,
        // set on every bind so recycled views take the colour of their new position.
        if (position % 2 == 0) {
            holder.rlItem.setBackgroundColor(context.getResources().getColor(R.color.sort_gray));
        } else {
            holder.rlItem.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        // getMark picks the sign: -1 prefixes the amount with "-" in red, 1 prefixes "+" in green,
        // and any other value shows the amount as given, also in green. For example mark -1 with
        // amount 20 shows "-20".
        if (data.get(position).getMark() == -1) { // 减法
            holder.tvAmount.setText("-" + data.get(position).getAmount());
            holder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxRedColor));
        } else  if (data.get(position).getMark() == 1) // 加法
        {
            holder.tvAmount.setText("+" + data.get(position).getAmount());
            holder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxGreenColor));
        } else {
            // No sign is added here, so the text is whatever getAmount returns.
            holder.tvAmount.setText(data.get(position).getAmount());
            holder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxGreenColor));
        }
        holder.tvTitle.setText(data.get(position).getItem());
        holder.tvTime.setText(data.get(position).getCreateDate());
        return convertView;
    }

    private class ViewHolder {
        /**
         * Row container whose background carries the stripe colour.
         */
        private RelativeLayout rlItem;
        private TextView tvTitle; // 积分标题
        private TextView tvAmount; // 积分数量
        private TextView tvTime; // 获得时间
    }
}
