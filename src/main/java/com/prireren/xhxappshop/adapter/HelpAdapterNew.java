/*
 * Shows a list of help questions, one title per row, and opens a detail screen with the rendered
 * answer when a title is tapped. getView binds each row and stores the row's position as the tag
 * of the title view. onClick reads that tag back to find which item in data was tapped, so both
 * methods rely on the tag being set on every bind.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.HelpDetailActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.entity.HelpBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.List;

public class HelpAdapterNew extends SimpleAdapter<HelpBean.DataBean.ItemsBean> {

    public HelpAdapterNew(Context context, List<HelpBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help_title:
                // View.findViewById returns the view itself when its own id matches, so this reads
                // the position tag written in getView; a recycled row carries the tag from its
                // latest bind.
                int position = (int) v.findViewById(R.id.tv_help_title).getTag();
                Bundle bundle = new Bundle();
                bundle.putString(StringConfig.WebUrlKey, AppUtils.loadHtmlForHelp(data.get(position).getAnswer()));
                ((BaseActivity) context).startAct(HelpDetailActivity.class, bundle);
                break;
            default:
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_layout_new, parent, false);
            // The title view is fetched with true here, and it is the only id onClick handles.
            holder.tvQuestion = findViewById(convertView, R.id.tv_help_title, true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvQuestion.setText(data.get(position).getQuestion());
        // Set on each bind, not only on inflate, because a reused view must point at its new
        // position.
        holder.tvQuestion.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvQuestion; // 问题
    }
}
