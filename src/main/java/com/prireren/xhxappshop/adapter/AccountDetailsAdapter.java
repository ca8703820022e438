/*
 * Binds account ledger entries to rows showing a signed, coloured amount, the entry's item text,
 * the resulting balance and the creation date. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, then fills it from the entry at that position, choosing the sign and
 * colour from the entry's mark.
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
import com.prireren.xhxappshop.entity.AccountListBean;

import java.util.List;

public class AccountDetailsAdapter extends SimpleAdapter<AccountListBean.DataBean.OrigItemsBean> {

    private OnItemClickListener itemClickListener;

    public AccountDetailsAdapter(Context context, List<AccountListBean.DataBean.OrigItemsBean> data) {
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
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in the tag, so later binds skip the
        // lookups.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_details_layout, parent, false);
            viewHolder.tvAmount = findViewById(convertView, R.id.tv_Amount, false);
            viewHolder.tvTitle = findViewById(convertView, R.id.tv_Title, false);
            viewHolder.tvBalance = findViewById(convertView, R.id.tv_Balance, false);
            viewHolder.tvTime = findViewById(convertView, R.id.tv_Time, false);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Mark -1 shows a red amount with a minus sign, and marks 1 and 2 a green amount with a
        // plus sign; for example mark -1 with amount 30 gives "￥-30". Any other mark sets none of
        // these, so the amount, its colour and the title keep what the recycled row last showed.
        if (data.get(position).getMark() == -1) {
            viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxRedColor));
            viewHolder.tvAmount.setText("￥-" + data.get(position).getAmount());
            viewHolder.tvTitle.setText(data.get(position).getItem());
        }else if (data.get(position).getMark() == 1) {
            viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxGreenColor));
            viewHolder.tvAmount.setText("￥+" + data.get(position).getAmount());
            viewHolder.tvTitle.setText(data.get(position).getItem());
        }else if (data.get(position).getMark() == 2) {
            viewHolder.tvAmount.setTextColor(context.getResources().getColor(R.color.xhxGreenColor));
            viewHolder.tvAmount.setText("￥+" + data.get(position).getAmount());
            viewHolder.tvTitle.setText(data.get(position).getItem());
        }

        // The balance label string is joined to the account value with no separator added here.
        viewHolder.tvBalance.setText(context.getString(R.string.title_balance) + data.get(position).getAccount());
        viewHolder.tvTime.setText(data.get(position).getCreateDate());

        return convertView;
    }

    private class ViewHolder {
        private TextView tvAmount, tvTitle, tvBalance, tvTime;
    }
}
