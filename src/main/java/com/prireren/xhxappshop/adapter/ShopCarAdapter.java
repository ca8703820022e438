/*
 * Shows the shopping cart grouped by store. Each row has a store check mark, the store name, and a
 * nested list of that store's goods driven by its own ShopCarGoodsAdapter. The child adapters sit
 * in an array indexed by row position, filled as rows are bound, and are used to refresh a store's
 * goods after its check mark changes. Check changes and goods actions are reported upward through
 * one ItemChildClickListener as (store position, goods position, action string). A whole-store
 * change uses -1 as the goods position.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.ItemChildClickListener;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.CarBean;
import com.prireren.xhxappshop.entity.MineCarBean;

import java.util.List;

public class ShopCarAdapter extends SimpleAdapter<MineCarBean> {

    private ItemChildClickListener itemClickListener;
    /**
     * One slot per store. Its length must cover data.size(), since childAdapterNotify and getView
     * index it by position.
     */
    private ShopCarGoodsAdapter[] shopCarGoodsAdapter;

    public ShopCarAdapter(Context context, List<MineCarBean> items) {
        super(context, items);
        // Sized from the initial list. If the list grows, initChildAdapter must be called with the
        // new size before rows are bound, or indexing past the end throws.
        shopCarGoodsAdapter = new ShopCarGoodsAdapter[items.size()];
    }

    private class ViewHolder {
        private ImageView ivClick;
        private TextView tvShopName;
        private ListView lvGoodsList;

    }

    public void setItemClickListener(ItemChildClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<MineCarBean> getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Click: {
                int position = (int) v.findViewById(R.id.iv_Click).getTag();
                // Toggling a store applies the new state to the store and to each of its goods
                // (cast to MallGoodsBean), then reports it with goods position -1.
                if (data.get(position).isClick()) {//改变勾选状态
                    data.get(position).setClick(false);
                    for (int i = 0; i < data.get(position).getMallGoodsList().size(); i++) {
                        ((CarBean.DataBean.ItemsBean.MallGoodsBean) data.get(position).getMallGoodsList().get(i)).setClick(false);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, -1, "false");
                    }
                } else {
                    data.get(position).setClick(true);
                    for (int i = 0; i < data.get(position).getMallGoodsList().size(); i++) {
                        ((CarBean.DataBean.ItemsBean.MallGoodsBean) data.get(position).getMallGoodsList().get(i)).setClick(true);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, -1, "true");
                    }
                }

                // Both refreshes are needed: this one redraws the store mark and the child one
                // redraws the goods marks. The child slot is filled because the tapped row has
                // been bound.
                notifyDataSetChanged();
                shopCarGoodsAdapter[position].notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the array with empty slots, dropping every existing child adapter. New ones are
     * made as rows are bound.
     */
    public void initChildAdapter(int size) {
        shopCarGoodsAdapter = new ShopCarGoodsAdapter[size];
    }

    /**
     * Slots for rows not yet bound by getView are empty and are skipped; those rows get a fresh
     * adapter when they are bound.
     */
    public void childAdapterNotify() {
        for (int i = 0; i < data.size(); i++) {
            if (shopCarGoodsAdapter[i] != null) {
                shopCarGoodsAdapter[i].notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_shop_car_layout, parent, false);
            holder.ivClick = findViewById(view, R.id.iv_Click, true);
            holder.tvShopName = findViewById(view, R.id.tv_ShopName, false);
            holder.lvGoodsList = findViewById(view, R.id.lv_GoodsList, false);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        if (data.get(position).isClick()) {
            holder.ivClick.setImageResource(R.mipmap.circle_sel);
        } else {
            holder.ivClick.setImageResource(R.mipmap.circle_nor);
        }

        // A new child adapter is made on every bind, because the recycled row's nested list may
        // hold another store's goods. The slot then points to the one now on screen.
        shopCarGoodsAdapter[position] = new ShopCarGoodsAdapter(context, data.get(position).getMallGoodsList());
        holder.lvGoodsList.setAdapter(shopCarGoodsAdapter[position]);
        shopCarGoodsAdapter[position].setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int cp, String id, String from) {
                // Unchecking one goods item also unchecks its store and redraws the store mark.
                // Checking one marks only that item and leaves the store's state alone. Other
                // actions are forwarded unchanged. itemClickListener is called here without a null
                // check, so it must be set before any goods list reports a change.
                if (from.equals("false")) {
                    data.get(position).setClick(false);
                    ((CarBean.DataBean.ItemsBean.MallGoodsBean) data.get(position).getMallGoodsList().get(cp)).setClick(false);
                    notifyDataSetChanged();
                    itemClickListener.onClick(position, cp, "false");
                } else if (from.equals("true")) {
                    ((CarBean.DataBean.ItemsBean.MallGoodsBean) data.get(position).getMallGoodsList().get(cp)).setClick(true);
                    itemClickListener.onClick(position, cp, "true");
                } else if (from.equals("add")) {
                    itemClickListener.onClick(position, cp, "add");
                } else if (from.equals("subtract")) {
                    itemClickListener.onClick(position, cp, "subtract");
                } else if (from.equals("addcollect")) {
                    itemClickListener.onClick(position, cp, "addcollect");
                } else if (from.equals("delete")) {
                    itemClickListener.onClick(position, cp, "delete");
                }
            }
        });

        holder.tvShopName.setText(data.get(position).getStoreName());
        // Re-tagged on each bind so onClick toggles the store now shown.
        holder.ivClick.setTag(position);
        return view;
    }
}
