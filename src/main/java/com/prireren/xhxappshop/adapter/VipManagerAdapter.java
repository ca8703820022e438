/*
 * Fills list rows, each pairing a title string from data with an icon from the fixed icno array at
 * the same position. getView inflates or reuses a row, tints the icon through SkinUtils and tags
 * the llt_vipinfo container with the row position; findViewById registers that container for
 * clicks. onClick reads the tag back and passes the position to the listener set by
 * setOnItemClickListener.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.List;

public class VipManagerAdapter extends SimpleAdapter<String> {

    private OnItemClickListener onItemClickListener;

    public VipManagerAdapter(Context context, List<String> data) {
        super(context, data);
    }

    /**
     * Icons in row order. getView uses the position as the index, so the data list must hold no
     * more than these eight entries, or icno[position] throws ArrayIndexOutOfBoundsException.
     */
    private int[] icno = {R.mipmap.icon_wdhyuan, R.drawable.cost_comm, R.drawable.mem_reg, R.drawable.search_remainder,
            R.drawable.search_cost, R.drawable.base_update, R.drawable.phone_number_updata, R.drawable.pay_number_update};

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only llt_vipinfo is registered for clicks, and getView tags it with its row position, so
        // this cast reads that position.
        final int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.llt_vipinfo:
                // With no listener set, clicks are ignored. The name and data arguments are always
                // empty strings here.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(position, "", "");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in its tag, so inflation and view lookups happen
        // only for new rows. The binding below runs on every call because a reused row may now
        // show another position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_manager_layout, parent, false);
            holder.lltVipInfo = findViewById(convertView, R.id.llt_vipinfo, true);
            holder.ivIcon = findViewById(convertView, R.id.iv_icon, false);
            holder.tvTitle = findViewById(convertView, R.id.tv_title, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SkinUtils.setViewBackColor(context, holder.ivIcon);
        holder.ivIcon.setImageResource(icno[position]);
        holder.tvTitle.setText(data.get(position));
        holder.lltVipInfo.setTag(position);
        return convertView;
    }

    /**
     * 子条目ViewHolder
     */
    private class ViewHolder {
        private LinearLayout lltVipInfo;
        private ImageView ivIcon;
        private TextView tvTitle;
    }
}
