/*
 * Binds group-buy goods rows showing cover picture, goods name, group price and a formatted count
 * of finished groups. getView stores each row's position as a tag on the info container. onClick
 * reads that tag and sends both the group id and the nested goods id to GroupGoodsDetailActivity.
 * Each item must carry a non-null mall goods object, since binding and clicking both read through
 * it.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GroupGoodsDetailActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GroupBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * 拼团首页适配器
 */

public class GroupGoodsAdapter extends SimpleAdapter<GroupBean.DataBean.ItemsBean> {

    public GroupGoodsAdapter(Context mContext, List<GroupBean.DataBean.ItemsBean> data) {
        super(mContext, data);
    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id is checked, so any view reaching this method must carry an
        // Integer tag, as lltInfo does from getView.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.llt_info:
                Bundle bundle=new Bundle();
                // groupId is the group item's own id, while goodsId comes from the nested goods
                // record, so the detail screen receives both.
                bundle.putString("groupId", data.get(position).getId());
                bundle.putString("goodsId", data.get(position).getMallGoods().getId());
                ((BaseActivity)context).startAct(GroupGoodsDetailActivity.class,bundle);
                break;
        }
    }

    private class ViewHolder {
        private View lltInfo;
        private ImageView ivGoodsIcon;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private TextView tvGoodsSuc;
        private TextView tvGoGroup;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_goods_list_layout, parent, false);

            // Only the info container is passed true, the one id onClick handles.
            viewHolder.lltInfo = findViewById(convertView, R.id.llt_info, true);
            viewHolder.ivGoodsIcon = findViewById(convertView, R.id.iv_group_goods, false);
            viewHolder.tvGoodsTitle= findViewById(convertView, R.id.tv_group_goods_title, false);
            viewHolder.tvGoodsSuc = findViewById(convertView, R.id.tv_group_goods_suc, false);
            viewHolder.tvGoodsPrice= findViewById(convertView, R.id.tv_group_goods_price, false);
            viewHolder.tvGoGroup= findViewById(convertView, R.id.iv_group_goods_go, false);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();


        //set data
        if (data.get(pos).getMallGoods().getCoverUrl()!=null){
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(pos).getMallGoods().getCoverUrl()),viewHolder.ivGoodsIcon);
        } else {
            // Clears a recycled row's old picture when this goods item has no cover URL.
            viewHolder.ivGoodsIcon.setImageDrawable(null);
        }
        viewHolder.tvGoodsTitle.setText(data.get(pos).getMallGoods().getName());
        viewHolder.tvGoodsPrice.setText("￥"+data.get(pos).getPrice());
        // Inserts the finished count into the had_group_num resource string with String.format, so
        // the resource's placeholder must match the count's type.
        viewHolder.tvGoodsSuc.setText(String.format(context.getResources().getString(R.string.had_group_num),data.get(pos).getFinishAccount()));

        // Reset on each bind, since a recycled row otherwise keeps the position of the item it
        // showed before.
        viewHolder.lltInfo.setTag(pos);
        return convertView;
    }

}
