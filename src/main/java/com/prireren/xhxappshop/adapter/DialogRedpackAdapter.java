/*
 * Shows the user's red packets in a dialog list, each row giving the packet amount and whether it
 * is applied, and reports taps so the caller can add or remove that packet. getView formats the
 * text and colour from the record and stores the position as the text view's tag. onClick fires
 * for the row container, reads that tag from the child text view and calls the item listener with
 * the packet id and either StringConfig.DeleteKey or StringConfig.AddKey. The adapter only reads
 * isClick and does not change it, so the applied state shown comes from the data the caller
 * supplies.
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
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.entity.UserRedPacket;

import java.util.List;

/**
 * 功能：红包使用 DialogRedPackAdapter
 */

public class DialogRedpackAdapter extends SimpleAdapter<UserRedPacket.DataBean> {
    private class ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvText;
    }

    public DialogRedpackAdapter(Context context, List<UserRedPacket.DataBean> data) {
        super(context, data);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // The click arrives on the row container, but the position is tagged on the inner text
        // view, so it is read from there.
        switch (v.getId()) {
            case R.id.rl_Item:
                TextView tv = v.findViewById(R.id.tv_Text);
                int pos = (int) tv.getTag();
                if (itemClickListener != null) {
                    // A packet already marked as applied sends DeleteKey and an unapplied one
                    // sends AddKey; nothing is reported when no listener is set.
                    if (data.get(pos).isClick()) {
                        itemClickListener.onClick(pos, data.get(pos).getId(), StringConfig.DeleteKey);
                    } else {
                        itemClickListener.onClick(pos, data.get(pos).getId(), StringConfig.AddKey);
                    }
                }
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dialog_redpack_layout, parent, false);
            viewHolder.rlItem = findViewById(view, R.id.rl_Item, true);
            viewHolder.tvText = findViewById(view, R.id.tv_Text, false);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // A value with no fractional part is printed through its int form to drop the ".0"; for
        // example 5.0 shows "5(未使用,点击使用)" while 5.5 keeps "5.5(未使用,点击使用)".
        if (data.get(position).getValue() == Double.valueOf(data.get(position).getValue()).intValue()) {//整数
            if (data.get(position).isClick()) {
                // When isRedpacketSplit is 1, the balance is added as "(余额" plus the balance plus
                // ")" and the status text moves to a second line after "\n".
                if (data.get(position).getIsRedpacketSplit() == 1) {
                    viewHolder.tvText.setText(Double.valueOf(data.get(position).getValue()).intValue() + "(余额" + data.get(position).getBalance() + ")" + "\n(已使用,点击取消使用)");
                } else {
                    viewHolder.tvText.setText(Double.valueOf(data.get(position).getValue()).intValue() + "(已使用,点击取消使用)");
                }
                // Applied packets are red and unapplied ones black; every branch sets the colour,
                // so a reused row never keeps the other colour.
                viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                if (data.get(position).getIsRedpacketSplit() == 1) {
                    viewHolder.tvText.setText(Double.valueOf(data.get(position).getValue()).intValue() + "(余额" + data.get(position).getBalance() + ")" + "\n(未使用,点击使用)");
                } else {
                    viewHolder.tvText.setText(Double.valueOf(data.get(position).getValue()).intValue() + "(未使用,点击使用)");
                }
                viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.black));
            }

        } else {//double
            if (data.get(position).isClick()) {
                if (data.get(position).getIsRedpacketSplit() == 1) {
                    viewHolder.tvText.setText(data.get(position).getValue() + "(余额" + data.get(position).getBalance() + ")" + "\n(已使用,点击取消使用)");
                } else {
                    viewHolder.tvText.setText(data.get(position).getValue() + "(已使用,点击取消使用)");
                }
                viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                if (data.get(position).getIsRedpacketSplit() == 1) {
                    viewHolder.tvText.setText(data.get(position).getValue() + "(余额" + data.get(position).getBalance() + ")" + "\n(未使用,点击使用)");
                } else {
                    viewHolder.tvText.setText(data.get(position).getValue() + "(未使用,点击使用)");
                }
                viewHolder.tvText.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        // onClick depends on this tag being refreshed on every bind of a reused view.
        viewHolder.tvText.setTag(position);
        return view;
    }
}
