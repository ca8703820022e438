/*
 * Binds WithdrawRecordBean.DataBean.OrigItemsBean items into rows. Each row shows the first ten
 * characters of the creation date, a title built from the account type, the amount after a yen
 * sign, and an optional voucher image. Rows are recycled through a ViewHolder held in the row tag.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.WithdrawRecordBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 提现记录列表
 */
public class WithdrawRecordAdapter extends SimpleAdapter<WithdrawRecordBean.DataBean.OrigItemsBean> {
    public WithdrawRecordAdapter(Context context, List<WithdrawRecordBean.DataBean.OrigItemsBean> data) {
        super(context, data);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; later calls reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
            holder.tvTime = findViewById(convertView, R.id.tv_Time, false);
            holder.tvTitle = findViewById(convertView, R.id.tv_Title, false);
            holder.tvAmount = findViewById(convertView, R.id.tv_Amount, false);
            holder.ivIcon = findViewById(convertView, R.id.iv_Icon, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // createDate must have at least ten characters, because substring(0, 10) throws
        // StringIndexOutOfBoundsException otherwise.
        holder.tvTime.setText(data.get(position).getCreateDate().substring(0, 10));
        // The title is the fixed text 提现到 followed by the account type.
        holder.tvTitle.setText("提现到" + data.get(position).getAccType());
        holder.tvAmount.setText("￥" + data.get(position).getAmount());
        // Both branches set visibility because rows are reused. Without GONE here, a row that last
        // showed a voucher would keep its image for a record with none.
        if (data.get(position).getVoucher() != null) {
            if (!data.get(position).getVoucher().isEmpty()) {
                // The voucher string goes through AppUtils.ImageUrlPs before PicLoadingUtils loads
                // it into ivIcon.
                String image = AppUtils.ImageUrlPs(data.get(position).getVoucher());
                PicLoadingUtils.initImageLoader(image, holder.ivIcon);
                holder.ivIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
            }
        } else {
            holder.ivIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 子条目ViewHolder
     */
    private class ViewHolder {
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvAmount;
        private ImageView ivIcon;
    }
}
