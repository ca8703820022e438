/*
 * Lists recommended goods categories, each row showing the category name, a nested grid of at most
 * four of its goods, and two see-more views that open RecommendGoodsActivity for that category.
 * getView stores the row position in the tag of both see-more views, and onClick reads it back to
 * pick the category's goods type id and name from data. The nested grid gets a fresh
 * RecommendHomeAdapter on every bind, so recycled rows never keep the previous category's goods.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.RecommendGoodsActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.HomeRecommendBean;
import com.prireren.xhxappshop.view.MyExpandGridView;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends SimpleAdapter<HomeRecommendBean.DataBean> {

    public HomeRecommendAdapter(Context context, List<HomeRecommendBean.DataBean> data) {
        super(context, data);
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both see-more views lead to the same screen; they are the two views fetched with
            // true in getView.
            case R.id.tv_BtSeeMore:
            case R.id.tv_SeeMore:
                int position = (int) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.GoodsTypeIdKey, data.get(position).getGoodsTypeId());
                bundle.putString(WebConfig.NameKey, data.get(position).getName());
                ((BaseActivity) context).startAct(RecommendGoodsActivity.class, bundle);
                break;
            default:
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homerecommend_layout, parent, false);
            holder.tvRecommendName = findViewById(convertView, R.id.tv_RecommendName, true);
            holder.tvSeeMore = findViewById(convertView, R.id.tv_SeeMore, true);
            holder.tvBtSeeMore = findViewById(convertView, R.id.tv_BtSeeMore, true);
            holder.gvGridView = findViewById(convertView, R.id.gv_GridView, false);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvRecommendName.setText(data.get(position).getName());
        // Only a null goods list hides the grid; an empty list still takes the visible branch.
        if (data.get(position).getMallGoods() != null) {
            holder.gvGridView.setVisibility(View.VISIBLE);
            // 如果商品数量大于4，则只取4件商品
            if (data.get(position).getMallGoods().size() > 4) {
                // Copies the first four entries into a new list so the item's own list is left
                // untouched; for example with six goods, indices 0 to 3 are shown and 4 and 5 are
                // left out. The raw List type lets the items be added without naming their element
                // type.
                List mallGoodsBeanList = new ArrayList<>();
                mallGoodsBeanList.add(data.get(position).getMallGoods().get(0));
                mallGoodsBeanList.add(data.get(position).getMallGoods().get(1));
                mallGoodsBeanList.add(data.get(position).getMallGoods().get(2));
                mallGoodsBeanList.add(data.get(position).getMallGoods().get(3));
                RecommendHomeAdapter adapter = new RecommendHomeAdapter(context, mallGoodsBeanList);
                holder.gvGridView.setAdapter(adapter);
            } else {
                RecommendHomeAdapter adapter = new RecommendHomeAdapter(context, data.get(position).getMallGoods());
                holder.gvGridView.setAdapter(adapter);
            }
        } else {
            holder.gvGridView.setVisibility(View.GONE);
        }
        // Tags are rewritten on every bind so a reused row reports its current position.
        holder.tvSeeMore.setTag(position);
        holder.tvBtSeeMore.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        private TextView tvRecommendName; // 推荐分类名称
        private TextView tvSeeMore; // 查看更多（箭头）
        private TextView tvBtSeeMore; // 查看更多（底部）
        private MyExpandGridView gvGridView; // 推荐商品列表
    }
}
