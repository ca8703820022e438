/*
 * Binds each income-detail record to one list row, showing a masked customer name and phone, the
 * record date, a signed commission line, the goods name, price and order number. getView inflates
 * the row layout only when no recycled view is given. It caches the seven TextViews in a
 * ViewHolder stored as the view's tag, and on reuse takes the holder back from that tag, so every
 * field must be set on each call to overwrite the previous row's text. onClick is empty and no
 * method here reads the stored item listener.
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
import com.prireren.xhxappshop.entity.ConsumerIncomeDetailsBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.List;

/**
 * 功能：消费客收入明细
 */
public class ConsumerIncomeDetailsAdapter extends SimpleAdapter<ConsumerIncomeDetailsBean.DataBean.OrigItemsBean> {
    /**
     * Holds the row's TextViews so findViewById runs once per inflated view rather than on every
     * bind.
     */
    private class ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvTime;
        private TextView tvAmount;
        private TextView tvGoodsName;
        private TextView tvPrice;
        private TextView tvOrderId;
    }

    public ConsumerIncomeDetailsAdapter(Context context, List<ConsumerIncomeDetailsBean.DataBean.OrigItemsBean> data) {
        super(context, data);
    }
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_consumer_income_details_layout, parent, false);
            viewHolder.tvName = findViewById(view, R.id.tv_Name, false);
            viewHolder.tvPhone = findViewById(view, R.id.tv_Phone, false);
            viewHolder.tvTime = findViewById(view, R.id.tv_Time, false);
            viewHolder.tvAmount = findViewById(view, R.id.tv_Amount, false);
            viewHolder.tvGoodsName = findViewById(view, R.id.tv_GoodsName, false);
            viewHolder.tvPrice = findViewById(view, R.id.tv_Price, false);
            viewHolder.tvOrderId = findViewById(view, R.id.tv_order_id, false);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // getCusUser() must be non-null for every record; the name and phone are passed to
        // AppUtils.proguardString with 2 and 3 respectively before they are shown.
        String authName = data.get(position).getCusUser().getRealName();
        String phone = data.get(position).getCusUser().getMobile();
        String coverName = AppUtils.proguardString(authName, 2);
        String coverPhone = AppUtils.proguardString(phone, 3);
        viewHolder.tvName.setText(coverName);
        viewHolder.tvPhone.setText(coverPhone);
        // Keeps only the first ten characters of createDate, so the value must be at least ten
        // characters long or substring throws StringIndexOutOfBoundsException.
        viewHolder.tvTime.setText(data.get(position).getCreateDate().substring(0, 10));
        // itype 0 labels the commission as income and any other value as expense; for example
        // itype 0 with commission 3.5 shows "收入:3.5", while itype 1 shows "支出:3.5".
        if (data.get(position).getItype() == 0) {
            viewHolder.tvAmount.setText("收入:" + data.get(position).getCommision());
        } else {
            viewHolder.tvAmount.setText("支出:" + data.get(position).getCommision());
        }
        // A null goods name clears this TextView's text for this row.
        if (data.get(position).getGoodsName() != null) {
            viewHolder.tvGoodsName.setText(data.get(position).getGoodsName());
        } else {
            viewHolder.tvGoodsName.setText("");
        }
        viewHolder.tvPrice.setText("￥" + data.get(position).getGoodsPrice());
        viewHolder.tvOrderId.setText(data.get(position).getNumber());
        return view;
    }
}
