/*
 * Binds a list of red packets (UserRedPacket.DataBean) into rows that show the amount, an optional
 * remaining balance, and a used or unused state with a matching background. getView follows the
 * holder pattern. A new row is inflated once, its child views are cached in a ViewHolder stored as
 * the row's tag, and recycled rows reuse that holder. Tapping the status label closes the hosting
 * activity.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.UserRedPacket;

import java.util.List;

public class RedPacketAdapter extends SimpleAdapter<UserRedPacket.DataBean> {

    private OnItemClickListener itemClickListener;

    public RedPacketAdapter(Context context, List<UserRedPacket.DataBean> items) {
        super(context, items);
    }

    private class ViewHolder {
        private View rltRedpacketInfo;

        private TextView tvAmount;
        private TextView tvToUser;
        private TextView tvBalance;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only the status label is handled. context must be a BaseActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ToUser: {
                ((BaseActivity) context).finish();
                break;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_red_packet_layout, parent, false);
            holder.rltRedpacketInfo = findViewById(view, R.id.rlt_redpacket_info, false);//红包信息
            holder.tvAmount = findViewById(view, R.id.tv_Amount, false);//红包金额
            holder.tvToUser = findViewById(view, R.id.tv_ToUser, true);//立即使用
            holder.tvBalance = findViewById(view, R.id.tv_balance, false);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // A whole amount is shown without its fraction. 20.0 truncates to 20, compares equal, and
        // is shown as the currency prefix plus "20". 20.5 truncates to 20, differs, and keeps
        // "20.5".
        if (data.get(position).getValue() == ((Double.valueOf(data.get(position).getValue())).intValue())) {
            holder.tvAmount.setText(context.getString(R.string.title_cnycode) + Double.valueOf(data.get(position).getValue()).intValue());//红包金额
        } else {
            holder.tvAmount.setText(context.getString(R.string.title_cnycode) + data.get(position).getValue());//红包金额
        }
        // Visibility is set in both branches because rows are recycled. Without the GONE branch, a
        // reused row could keep the balance of the packet it showed before.
        if (data.get(position).getIsRedpacketSplit() == 1) {//是否可拆分
            holder.tvBalance.setVisibility(View.VISIBLE);
            holder.tvBalance.setText(context.getString(R.string.balance) + data.get(position).getBalance());
        } else {
            holder.tvBalance.setVisibility(View.GONE);
        }
        // Any value other than 2 falls to the used branch, so the label and background are set on
        // every bind.
        if (data.get(position).getIsUse() == 2) {//未使用
            holder.tvToUser.setText(context.getResources().getString(R.string.use));//状态
            holder.rltRedpacketInfo.setBackground(context.getResources().getDrawable(R.mipmap.hbbg));//背景
        } else {//已使用
            holder.rltRedpacketInfo.setBackground(context.getResources().getDrawable(R.mipmap.hbbg_used));//背景
            holder.tvToUser.setText(context.getResources().getString(R.string.used));//状态
        }
        // Re-tagged on every bind so the label points at the row's current position after
        // recycling.
        holder.tvToUser.setTag(position);
        return view;
    }
}
