/*
 * Lists child categories with name and icon, and opens a category detail screen when a row is
 * tapped. getView binds each row and stores its position in the name view's tag. onClick reads
 * that tag back from the tapped row to pick the category, so the two must stay in step. The
 * context must be a BaseActivity, since onClick casts it to launch the next screen.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsTypeBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

/**
 * @Description: 第三级分类列表
 */
public class ThirdSortAdapter extends SimpleAdapter<GoodsTypeBean.DataBean.ChildrenBean> {
    private OnItemClickListener itemClickListener;

    public ThirdSortAdapter(Context context, List<GoodsTypeBean.DataBean.ChildrenBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tapped view is the row container, so the position is read from its name child,
            // where getView stored it.
            case R.id.rl_Item:
                int i = (int) v.findViewById(R.id.tv_TypeName).getTag();
                Bundle bundle = new Bundle();
                // The detail screen receives the category id under the type-id key and the
                // category name as the search string.
                bundle.putString(WebConfig.TypeIdKey, data.get(i).getId());
                bundle.putString(StringConfig.SearchStr, data.get(i).getName());
                ((BaseActivity) context).startAct(SortDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_third_sort_layout, parent, false);
            // Only the row container is fetched with true, matching the single id onClick handles.
            holder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            holder.ivTypeIcon = findViewById(convertView, R.id.iv_TypeIcon, false);
            holder.tvTypeName = findViewById(convertView, R.id.tv_TypeName, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTypeName.setText(data.get(position).getName());

        // Without an icon URL the view is cleared so it shows no earlier image.
        if (data.get(position).getIcon() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getIcon()), holder.ivTypeIcon);
        } else {
            holder.ivTypeIcon.setImageDrawable(null);
        }

        // Set on each bind because a recycled row may now stand for another position.
        holder.tvTypeName.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivTypeIcon;
        private TextView tvTypeName;
    }
}
