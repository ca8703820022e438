/*
 * Shows classification entries as square images and turns a tap on an image into navigation to
 * another screen. getView inflates or recycles a row, sizes its icon and loads the entry's
 * background image. It also stores the row position in the icon's tag, and onClick reads that tag
 * back to find the entry and chooses the target activity from the entry's type. The context must
 * be a BaseActivity, because every navigation branch casts it to one.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.ClassificationBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class ClassificationAdapter extends SimpleAdapter<ClassificationBean.DataBean> {
    private OnItemClickListener itemClickListener;

    public ClassificationAdapter(Context context, List<ClassificationBean.DataBean> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Icon:
                // The tag is the position that getView last wrote, so it names the entry this
                // recycled icon currently shows.
                int index = (int) v.getTag();
                Bundle bundle = new Bundle();
                // Types 1 to 4 each pass getTValue under a different key, and any other type does
                // nothing. Example: type 2 titled "Shoes" opens SortDetailsActivity with the value
                // as the type id and "Shoes" as the search string.
                switch (data.get(index).getType()) {
                    case 1:
                        bundle.putString("goodsId", data.get(index).getTValue());
                        ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                        break;
                    case 2:
                        bundle.putString(WebConfig.TypeIdKey, data.get(index).getTValue());// typeId
                        bundle.putString(StringConfig.SearchStr, data.get(index).getTitle());// title名称
                        ((BaseActivity) context).startAct(SortDetailsActivity.class, bundle);
                        break;
                    case 3:
                        bundle.putString(StringConfig.WebUrlKey, data.get(index).getTValue());
                        ((BaseActivity) context).startAct(EasyServerActivity.class, bundle);
                        break;
                    // Same target and URL key as type 3, plus IsAddToken set to true.
                    case 4:
                        bundle.putBoolean(StringConfig.IsAddToken, true);
                        bundle.putString(StringConfig.WebUrlKey, data.get(index).getTValue());
                        ((BaseActivity) context).startAct(EasyServerActivity.class, bundle);
                        break;
                }
                break;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_classification_layout, parent, false);
            holder.ivIcon = findViewById(view, R.id.iv_Icon, true);
            // Runs only when a view is first inflated, and recycled views keep this size. Example:
            // a 1080-pixel-wide screen gives a 270 by 270 icon, and integer division means 1081
            // also gives 270.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivIcon.getLayoutParams();
            layoutParams.width = DensityUtils.getScreenW(context) / 4;
            layoutParams.height = DensityUtils.getScreenW(context) / 4;
            holder.ivIcon.setLayoutParams(layoutParams);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getBgimg()), holder.ivIcon);
        holder.ivIcon.setTag(position);
        return view;
    }

    private class ViewHolder {
        private ImageView ivIcon;
    }
}
