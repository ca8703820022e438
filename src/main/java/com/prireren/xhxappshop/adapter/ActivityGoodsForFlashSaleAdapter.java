/*
 * Binds flash-sale goods to rows with a cover picture, name, current price, struck-through market
 * price and a running countdown. The current price is the promotion price unless that is -1, in
 * which case the original price is shown. Each ViewHolder remembers the position it last showed,
 * so getView can tell whether a recycled countdown belongs to the same item and should keep its
 * remaining time or be restarted from the item's count time.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsActivityDetailsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.CountdownView;

import java.util.List;

public class ActivityGoodsForFlashSaleAdapter extends SimpleAdapter<GoodsActivityDetailsBean.DataBean.ItemsBean> {

    public ActivityGoodsForFlashSaleAdapter(Context context, List<GoodsActivityDetailsBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_for_flashsale_layout, parent, false);
            viewHolder.ivCommonPic = findViewById(convertView, R.id.iv_GoodsIcon, false);
            viewHolder.tvCommonTitle = findViewById(convertView, R.id.tv_GoodsName, false);
            viewHolder.tvPrice = findViewById(convertView, R.id.tv_ActivityPrice, false);
            viewHolder.tvPastPrice = findViewById(convertView, R.id.tv_PastPrice, false);
            viewHolder.cdvTime = findViewById(convertView, R.id.cdv_Time, false);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (data.get(position).getMallActivity().getGoods().getCoverUrl() != null)
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallActivity().getGoods().getCoverUrl()), viewHolder.ivCommonPic);
        else
            viewHolder.ivCommonPic.setImageDrawable(null);
        viewHolder.tvCommonTitle.setText(data.get(position).getMallActivity().getGoods().getName());
        // An activity price of -1 is treated as no promotion price; for example -1 with original
        // price 59 shows "￥59", while an activity price of 45 shows "￥45".
        if (data.get(position).getMallActivity().getActivityPrice() != -1) {
            viewHolder.tvPrice.setText("￥" + data.get(position).getMallActivity().getActivityPrice());
        } else {
            viewHolder.tvPrice.setText("￥" + data.get(position).getMallActivity().getGoods().getOriginalPrice());
        }
        // Here the market price is the struck-through reference price, unlike
        // ActivityGoodsAdapter, which strikes the original price.
        viewHolder.tvPastPrice.setText("￥" + data.get(position).getMallActivity().getGoods().getMarketPrice());
        viewHolder.tvPastPrice.getPaint().setFlags(viewHolder.tvPastPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The item's count time is used only when it is positive and this view's countdown has no
        // remaining time or was showing another row. Otherwise the countdown restarts from the time it already has left.
        if (data.get(position).getMallActivity().getCountTime() > 0
                && (viewHolder.cdvTime.getRemainTime() == 0 || viewHolder.boundPosition != position)) {
            // Starts from the item's own time; for example a view last bound to position 3 that
            // now shows position 5 restarts from position 5's count time even if time remained.
            long time = data.get(position).getMallActivity().getCountTime();
            viewHolder.cdvTime.start(time);
        } else {
            viewHolder.cdvTime.start(viewHolder.cdvTime.getRemainTime());
        }
        // Recorded after starting the countdown so the next bind compares against this row.
        viewHolder.boundPosition = position;

        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    private class ViewHolder {
        private ImageView ivCommonPic;
        private TextView tvCommonTitle, tvPrice, tvPastPrice;
        private CountdownView cdvTime;
        private LinearLayout llTime;
        /**
         * -1 matches no real position, so the first bind of a new view takes the item's count time
         * whenever that is positive.
         */
        private int boundPosition = -1;
    }
}
