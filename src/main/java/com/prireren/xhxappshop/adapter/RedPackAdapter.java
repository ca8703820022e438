/*
 * Lists the user's red packets, one row per packet showing only its value, printed without a
 * decimal part when the value is whole; onClick does nothing.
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
import com.prireren.xhxappshop.entity.UserRedPacket;

import java.util.List;

public class RedPackAdapter extends SimpleAdapter<UserRedPacket.DataBean> {
    private OnItemClickListener itemClickListener;

    public RedPackAdapter(Context context, List<UserRedPacket.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_redpack_layout, parent, false);
            holder.tvRedPackText = findViewById(convertView, R.id.tv_RedPackText, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // intValue truncates toward zero, so the comparison holds only for whole values: 5.0 gives
        // 5 and prints "5", while 5.5 gives 5, fails the check and prints "5.5".
        if (data.get(position).getValue() == Double.valueOf(data.get(position).getValue()).intValue()) {
            holder.tvRedPackText.setText(Double.valueOf(data.get(position).getValue()).intValue() + "");
        } else {
            holder.tvRedPackText.setText((data.get(position).getValue()) + "");
        }

        return convertView;
    }

    /**
     * Holds the single value label, looked up once when the row is inflated.
     */
    private class ViewHolder {

        private TextView tvRedPackText;
    }

}
