/*
 * Lists areas for selection, highlighting the rows whose item is marked clicked and reporting a
 * tapped row to an optional listener. getView stores each row's position in the area text's tag,
 * and onClick reads it back to pass the position, area id and area name to the listener.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.List;

public class AreaAdapter extends SimpleAdapter<AreaBean.DataBean> {

    private OnItemClickListener itemClickListener;

    public AreaAdapter(Context context, List<AreaBean.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_Item) {
            // The tapped view is the row layout, so the text view inside it is found to recover
            // the position.
            int position = (int) v.findViewById(R.id.tv_Area).getTag();
            // With no listener set, taps are ignored.
            if (itemClickListener != null) itemClickListener.onClick(position, data.get(position).getAreaId(), data.get(position).getAreaName());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_area_layout, parent, false);
            viewHolder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            viewHolder.tvArea = findViewById(convertView, R.id.tv_Area, false);
            viewHolder.ivClick = findViewById(convertView, R.id.iv_Click, false);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvArea.setText(data.get(position).getAreaName());
        // Both branches set the background and the icon, so a recycled row never keeps the
        // previous row's selection look; the selected background is applied by SkinUtils.
        if (data.get(position).isClick()) {
            SkinUtils.setViewBackColor(context, viewHolder.rlItem);
            viewHolder.ivClick.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rlItem.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewHolder.ivClick.setVisibility(View.GONE);
        }

        // Updated on every bind so onClick reports the row's current position.
        viewHolder.tvArea.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvArea;
        private ImageView ivClick;
    }
}
