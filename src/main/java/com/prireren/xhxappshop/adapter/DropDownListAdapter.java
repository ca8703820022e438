/*
 * Shows KeyVal entries as a dropdown list and reports a tapped entry's id and key name to the
 * registered listener. getView writes the key name, adding the msg value as a price when present.
 * It tags the text view with the position that onClick reads back.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.KeyVal;

import java.util.List;

/**
 * 功能：下拉列表
 */

public class DropDownListAdapter extends SimpleAdapter<KeyVal> {
    private class ViewHolder {
        private TextView tvItemName;
    }

    public DropDownListAdapter(Context context, List<KeyVal> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ItemName:
                // The position comes from the tag set in getView; the id is passed as a string by
                // concatenating it with "".
                int position = (int) v.getTag();
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, data.get(position).getId() + "", data.get(position).getKeyName());
                }
                break;
        }
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * There is no bounds check, so pos must be a valid index or the list access throws.
     */
    public int getIdByPos(int pos) {
        return data.get(pos).getId();
    }

    /**
     * Any pos at or past the list size yields an empty string; a negative pos still throws.
     */
    public String getValByPos(int pos) {
        if (pos < data.size())
            return data.get(pos).getValName();
        else
            return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dropdown_layout, parent, false);
            viewHolder.tvItemName = findViewById(view, R.id.tv_ItemName, true);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        String names = data.get(position).getKeyName();
        String goodsProperty = data.get(position).getMsg();
        // A non-empty msg is appended as a price, so key "Red" with msg "12" shows "Red (￥12)"; a
        // null or empty msg leaves just the key name.
        if (!TextUtils.isEmpty(goodsProperty)) {
            names += " (￥" + goodsProperty + ")";
        }
        viewHolder.tvItemName.setText(names);
        viewHolder.tvItemName.setTag(position);
        return view;
    }
}
