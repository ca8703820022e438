/*
 * Lists promotion goods, each row showing the cover picture, name, promotion price and
 * struck-through original price, and opens the goods detail screen when a row is tapped. getView
 * stores the row position in the icon's tag and onClick reads it back from the tapped row to find
 * the item, so that tag is the only link between the two methods. The adapter's context must be a
 * BaseActivity, since onClick casts it to start the next screen.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsActivityDetailsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class ActivityGoodsAdapter extends SimpleAdapter<GoodsActivityDetailsBean.DataBean.ItemsBean> {

    private OnItemClickListener itemClickListener;

    public ActivityGoodsAdapter(Context context, List<GoodsActivityDetailsBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row layout, the one view looked up with the true flag in getView, are
        // handled.
        if (v.getId() == R.id.rl_Item) {
            // Searches inside the tapped row for its icon, whose tag holds the row's position.
            int position = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
            Bundle bundle = new Bundle();
            // The detail screen receives the goods id under the goodsId key.
            bundle.putString("goodsId", data.get(position).getMallActivity().getGoodsId());
            ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the ViewHolder cached in their tag; only a new row is inflated and
        // searched.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_goods_layout, parent, false);
            viewHolder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            viewHolder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            viewHolder.tvActivityPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            viewHolder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            viewHolder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image is loaded only when a cover URL exists. Without one, the picture is cleared so
        // a recycled row does not keep the previous row's picture.
        if (data.get(position).getMallActivity().getGoods().getCoverUrl() != null)
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallActivity().getGoods().getCoverUrl()), viewHolder.ivGoodsIcon);
        else
            viewHolder.ivGoodsIcon.setImageDrawable(null);
        viewHolder.tvGoodsName.setText(data.get(position).getMallActivity().getGoods().getName());

        viewHolder.tvActivityPrice.setText("￥" + data.get(position).getMallActivity().getActivityPrice());
        viewHolder.tvPastPrice.setText("￥" + data.get(position).getMallActivity().getGoods().getOriginalPrice());
        // Strike-through is added to the paint's other flags.
        viewHolder.tvPastPrice.getPaint().setFlags(viewHolder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Reset on every bind, not only when the row is inflated, since a recycled row now shows a
        // different position and onClick relies on this value.
        viewHolder.ivGoodsIcon.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvGoodsName, tvActivityPrice, tvPastPrice;
    }
}
