/*
 * Binds BaseDotList.DataBean items into rows showing each entry's dot name, plus its mobile and
 * address. The mobile and address are each prefixed by a label from string resources. Rows are
 * recycled through a ViewHolder kept in the row tag. No child view is registered for clicks, so
 * onClick has no case to handle.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.BaseDotList;

import java.util.List;

/**
 * 网点列表
 */
public class WithdrawAdapter extends SimpleAdapter<BaseDotList.DataBean> {

    public WithdrawAdapter(Context context, List<BaseDotList.DataBean> data) {
        super(context, data);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate and look up their views once, while reused rows take their holder from
        // the tag. All three texts are set on every call so a reused row never keeps another
        // entry's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_layout, parent, false);
            holder.tvDName = findViewById(convertView, R.id.tv_DName, false);
            holder.tvDPhone = findViewById(convertView, R.id.tv_DPhone, false);
            holder.tvDAddress = findViewById(convertView, R.id.tv_DAddress, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDName.setText(data.get(position).getDotname());
        // The network_phone label is joined directly in front of the mobile, and network_address
        // in front of the address, with no separator added here.
        holder.tvDPhone.setText(context.getString(R.string.network_phone) + data.get(position).getDotmobile());
        holder.tvDAddress.setText(context.getString(R.string.network_address) + data.get(position).getDotaddr());
        return convertView;
    }

    /**
     * 子条目ViewHolder
     */
    private class ViewHolder {
        private LinearLayout llLayout;
        private TextView tvDName;
        private TextView tvDPhone;
        private TextView tvDAddress;
    }
}
