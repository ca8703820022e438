/*
 * Binds membership rows that show the member name, registration time, consumption count and
 * consumed amount. onClick has no body, so taps on these rows do nothing here. Each text is a
 * fixed Chinese label followed by the bean value.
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
import com.prireren.xhxappshop.entity.MineVipListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MineVipAdapter extends SimpleAdapter<MineVipListBean.DataBean.OrigItemsBean>
{
    private OnItemClickListener itemClickListener;

    public MineVipAdapter(Context context , List<MineVipListBean.DataBean.OrigItemsBean> data)
    {
        super(context , data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_vip_layout, parent, false);
            viewHolder.tvName = findViewById(convertView , R.id.tv_Name , false);
            viewHolder.tvTime = findViewById(convertView , R.id.tv_Time , false);
            viewHolder.tvConsumeCount = findViewById(convertView , R.id.tv_ConsumeCount , false);
            viewHolder.tvAmount = findViewById(convertView , R.id.tv_Amount , false);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(data.get(position).getMemberName());
        // A new formatter is built for each bind, and it uses the device's default time zone and
        // locale.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // registerTime is parsed as epoch milliseconds; for example, "0" formats as 1970-01-01
        // 00:00:00 when the zone is UTC. A non-numeric value makes Long.valueOf throw a
        // NumberFormatException.
        viewHolder.tvTime.setText("注册日期: " + simpleDateFormat.format(Long.valueOf(data.get(position).getRegisterTime())));
        // The count and the amount are appended as they are, with no number formatting.
        viewHolder.tvConsumeCount.setText("最近消费: " + data.get(position).getConsumeCount());
        viewHolder.tvAmount.setText("消费金额: " + data.get(position).getConsumeAmount());

        return convertView;
    }

    /**
     * Keeps the row's four text views on its tag, so rebinding skips the lookups.
     */
    private class ViewHolder
    {
        private TextView tvName;
        private TextView tvTime;
        private TextView tvConsumeCount;
        private TextView tvAmount;
    }
}
