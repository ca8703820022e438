/*
 * Shows logistics trace entries as a plain list, each row giving when a trace step was accepted
 * and the station text for it. The adapter only binds data: onClick is empty and both views are
 * fetched with false, so rows carry no click handling of their own.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.LogisticsInfoBean;

import java.util.List;

public class LogisticsInfoAdapter extends SimpleAdapter<LogisticsInfoBean.DataBean.TracesBean> {

    public LogisticsInfoAdapter(Context context, List<LogisticsInfoBean.DataBean.TracesBean> data) {
        super(context, data);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logisticsinfo_layout, parent, false);

            holder.tvInfoTime = findViewById(convertView, R.id.tv_InfoTime, false);
            holder.tvInfoContent = findViewById(convertView, R.id.tv_InfoContent, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never shows the previous entry's
        // time or station.
        holder.tvInfoTime.setText(data.get(position).getAcceptTime());
        holder.tvInfoContent.setText(data.get(position).getAcceptStation());
        return convertView;
    }

    /**
     * Held in the row's tag so reused rows skip the view lookups.
     */
    private class ViewHolder {
        private TextView tvInfoTime; // 时间
        private TextView tvInfoContent; // 内容
    }
}
