/*
 * Shows return-shipment records for an order, each row listing the carrier, waybill number, send
 * time, piece count, the delivery person's name and phone, and the vehicle type and plate. The
 * phone view is the only one fetched with true and the only one given a position tag in getView.
 * onClick reads that tag to find the record and starts a phone call to the delivery person's
 * number, showing a toast if starting the call fails.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.view.ToastView;

import java.util.List;

public class LogisticsInfoAdapterNew
        extends SimpleAdapter<OrderDetailsBean.DataBean.OrderGoodsListBean.MallReturnInformation> {

    public LogisticsInfoAdapterNew(Context context,
                                   List<OrderDetailsBean.DataBean.OrderGoodsListBean.MallReturnInformation> data) {
        super(context, data);
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
        // Reads the position that getView stored on the phone view; unboxing the Integer tag gives
        // the index into data.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.logistics_phone_number:
                try {
                    Intent intent = new Intent();
                    // ACTION_CALL dials directly rather than opening the dialer and needs the
                    // CALL_PHONE permission; without it startActivity throws a SecurityException,
                    // which the catch below handles.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + data.get(position).getPsUser().getTelphone()));
                    ((BaseActivity) context).startActivity(intent);
                } catch (Exception e) {
                    // The context is checked before building the toast, since the message string
                    // is read from its resources.
                    if (context != null) {
                        ToastView.showToast(context.getResources().getString(R.string.call_error), context);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取视图，赋值
     *
     * @param position    所在位置
     * @param convertView 复用的view
     * @param parent      父view
     * @return 完成的view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics_layout_new, parent, false);
            holder.tvCompany = findViewById(convertView, R.id.logistics_company_name, false);
            holder.tvCode = findViewById(convertView, R.id.logistics_code, false);
            holder.tvSendTime = findViewById(convertView, R.id.logistics_send_time, false);
            holder.tvSendNumber = findViewById(convertView, R.id.logistics_send_number, false);
            holder.tvName = findViewById(convertView, R.id.logistics_name, false);
            holder.tvPhone = findViewById(convertView, R.id.logistics_phone_number, true);
            holder.tvCarType = findViewById(convertView, R.id.logistics_car_type, false);
            holder.tvCarNum = findViewById(convertView, R.id.logistics_car_number, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCompany.setText(data.get(position).getLogisticsCompanyName());
        holder.tvCode.setText(data.get(position).getWaybillNumber());
        holder.tvSendTime.setText(data.get(position).getCreatDate());
        // Appending an empty string turns the count into text, so setText takes it as characters
        // and not as a string resource id.
        holder.tvSendNumber.setText(data.get(position).getNumber() + "");
        holder.tvName.setText(data.get(position).getPsUser().getName());
        holder.tvPhone.setText(data.get(position).getPsUser().getTelphone());
        holder.tvCarType.setText(data.get(position).getPsCar().getName());
        holder.tvCarNum.setText(data.get(position).getPsCar().getCarNumbeer());

        // Rewritten on each bind so the tag on a reused row points at its current record.
        holder.tvPhone.setTag(position);
        return convertView;
    }

    /**
     * Held in the row's tag; tvPhone is the clickable view.
     */
    private class ViewHolder {
        private TextView tvCompany; // 物流公司
        private TextView tvCode; // 物流编号
        private TextView tvSendTime; // 寄出时间
        private TextView tvSendNumber; // 件数
        private TextView tvName; // 配送员
        private TextView tvPhone; // 配送员电话
        private TextView tvCarType; // 车辆类型
        private TextView tvCarNum; // 车牌号
    }
}
