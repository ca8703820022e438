/*
 * Shows comments as rows with avatar, user name, time and content, filled from order items.
 * getView inflates or recycles a row and sets each field from the item at that position. Each view
 * is looked up with false and onClick is empty, so taps on a row do nothing here.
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
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class CommentAdapter extends SimpleAdapter<OrderBean.DataBean.ItemsBean> {
    private OnItemClickListener itemClickListener;

    public CommentAdapter(Context context, List<OrderBean.DataBean.ItemsBean> data) {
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
        ViewHolder holder=null;
        View view;

        if(convertView==null){
            holder=new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_comment_layout, parent, false);
            holder.ivUserIcon = findViewById(view, R.id.iv_UserIcon, false);
            holder.tvUserName = findViewById(view,R.id.tv_UserName,false);
            holder.tvTime = findViewById(view,R.id.tv_Time,false);
            holder.tvContent = findViewById(view,R.id.tv_Content,false);

            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // This loads on every call, so a recycled row's avatar is replaced with this item's.
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getHeadImg()),holder.ivUserIcon);

        // The creation date is shown exactly as the item returns it, with no formatting here.
        holder.tvTime.setText(data.get(position).getCreateDate());
        // The displayed name is the result of AppUtils.proguardString with argument 2, not the raw
        // value from getUserName.
        String userName = AppUtils.proguardString(data.get(position).getUserName(), 2);
        holder.tvUserName.setText(userName);
        holder.tvContent.setText(data.get(position).getContent());

        return view;
    }

    private class ViewHolder{
        private ImageView ivUserIcon;//图标
        private TextView tvUserName;//用户名称
        private TextView tvTime;//时间
        private TextView tvContent;//评论内容
    }
}
