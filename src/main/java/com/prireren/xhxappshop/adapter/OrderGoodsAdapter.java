/*
 * Binds one ordered goods entry per row of an order list, showing its cover, name, price, quantity
 * and spec text, shipping state, and the review, refund and logistics buttons. The setters hold
 * adapter-wide state (type, itemGoOrderDetail, isShowLogistics, the listener) that getView reads
 * on each bind, so they should be set before the list is drawn or followed by a refresh. getView
 * stores the row position as the tag of each clickable view. onClick reads that tag back, then
 * either forwards review, logistics and refund clicks to the listener with an action string or
 * opens the goods detail screen itself.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class OrderGoodsAdapter extends SimpleAdapter<GoodsInfoBean.DataBean> {
    /**
     * Selects which action buttons show: 1 shows the refund button, 2 shows refund and review, and
     * any nonzero value also turns on the refund-status block in getView, while 0 leaves the
     * buttons as the layout has them.
     */
    private int type = 0;
    /**
     * Read only when a row view is first inflated, so changing it later does not affect rows
     * already created.
     */
    private boolean itemGoOrderDetail = false;
    private OnItemClickListener itemClickListener;
    /**
     * Only consulted for shipped goods (isShipments 1); for every other shipping state the
     * logistics button is hidden whatever this is set to.
     */
    private boolean isShowLogistics = false;

    public OrderGoodsAdapter(Context context, List<GoodsInfoBean.DataBean> data) {
        super(context, data);
    }

    public void setItemGoOrderDetail(boolean bool) {
        this.itemGoOrderDetail = bool;
    }

    public void isShowLogistics(boolean logistics) {
        this.isShowLogistics = logistics;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Every view that reaches here must carry an Integer tag; getView sets the position tag on
        // all four handled views on each bind, so recycled rows report their current position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            //评价
            case R.id.tv_CommentBtn:
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, "", "comment");
                }
                break;
            // Logistics and refund clicks follow the same pattern as review, passing an empty
            // second argument and an action string that tells the listener which button was
            // pressed.
            case R.id.tv_see_logistics:
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, "", "logistics");
                }
                break;
            //申请退款
            case R.id.tv_AppRefundBtn:
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, "", "apprefund");
                }
                break;
            // Opens goods detail directly, without the listener, using the goods id of the tagged
            // row; the context must be a BaseActivity or the cast throws.
            case R.id.rl_GoodsInfo:
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(position).getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods_layout, parent, false);
            // When itemGoOrderDetail is true the info area gets false as the last argument, the
            // value given to the views that onClick does not handle; otherwise it gets true like
            // the three buttons.
            if (itemGoOrderDetail) {
                holder.rltInfo = findViewById(convertView, R.id.rl_GoodsInfo, false);
            } else {
                holder.rltInfo = findViewById(convertView, R.id.rl_GoodsInfo, true);
            }
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            holder.tvElseInfo = findViewById(convertView, R.id.tv_ElseInfo, false);
            holder.tvPrice = findViewById(convertView, R.id.tv_Price, false);
            holder.tvCommentBtn = findViewById(convertView, R.id.tv_CommentBtn, true);
            holder.tvAppRefundBtn = findViewById(convertView, R.id.tv_AppRefundBtn, true);
            holder.tvShipments = findViewById(convertView, R.id.tv_Shipments, false);
            holder.tvLogistics = findViewById(convertView, R.id.tv_see_logistics, true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These visibility changes run before the refund-status block below, which can hide or
        // show the same buttons again for any nonzero type.
        if (type == 1) {
            holder.tvAppRefundBtn.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.tvCommentBtn.setVisibility(View.VISIBLE);
            holder.tvAppRefundBtn.setVisibility(View.VISIBLE);
        }
        if (data.get(position).getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getCoverUrl()), holder.ivGoodsIcon);
        } else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }
        holder.tvGoodsName.setText(data.get(position).getName());
        // A current price of 0 means the original price is shown instead; e.g. currentPrice 0 and
        // originalPrice 12.5 pass 12.5 to doubleToString.
        if (data.get(position).getCurrentPrice() == 0) {
            holder.tvPrice.setText("￥ " + AppUtils.doubleToString(data.get(position).getOriginalPrice()));
        } else {
            holder.tvPrice.setText("￥ " + AppUtils.doubleToString(data.get(position).getCurrentPrice()));
        }
        // Starts with the quantity and then appends each spec as key:value; e.g. num 2 with one
        // spec (颜色, 红) gives "数量:  2  颜色:红  ".
        String elseInfo = "数量:  " + data.get(position).getNum() + "  ";

        if (data.get(position).getSpeciList() != null && data.get(position).getSpeciList().size() != 0) {
            // Specs are appended only when the first entry has a non-null key; that check covers
            // the first entry alone.
            if (data.get(position).getSpeciList().get(0).getSpeciKey() != null) {
                for (int i = 0; i < data.get(position).getSpeciList().size(); i++) {
                    elseInfo += data.get(position).getSpeciList().get(i).getSpeciKey() + ":" + data.get(position).getSpeciList().get(i).getSpeciValue() + "  ";
                }

            }
        }

        // Only goods under this one parent id get the extra color and size suffixes, each added
        // just when its name is non-empty.
        if ("621ba11d52ef4091b9180a5077dd226d".equals(data.get(position).getParentId())) {
            if (!TextUtils.isEmpty(data.get(position).getValueName())) {
                elseInfo = elseInfo + " " + context.getResources().getString(R.string.color) + data.get(position).getValueName();
            }
            if (!TextUtils.isEmpty(data.get(position).getKeyName())) {
                elseInfo = elseInfo + " " + context.getResources().getString(R.string.size) + data.get(position).getKeyName();
            }
        }

        holder.tvElseInfo.setText(elseInfo);

        // isShipments 1 shows the sent text, 2 the not-sent text, and anything else clears the
        // text so a recycled row keeps no old label.
        if (data.get(position).getIsShipments() == 1){
            holder.tvShipments.setText(context.getResources().getString(R.string.send_out_goods));
            if (isShowLogistics){
                holder.tvLogistics.setVisibility(View.VISIBLE);
            } else {
                holder.tvLogistics.setVisibility(View.GONE);
            }
        } else if (data.get(position).getIsShipments() == 2){
            holder.tvShipments.setText(context.getResources().getString(R.string.not_send_out_goods));
            holder.tvLogistics.setVisibility(View.GONE);
        } else {
            holder.tvShipments.setText("");
            holder.tvLogistics.setVisibility(View.GONE);
        }

        // refundStatus 2 shows a disabled already-applied button and hides review; 1 shows an
        // enabled apply button and leaves review as it was; any other value hides and disables
        // refund.
        if (type != 0) {
            if (data.get(position).getRefundStatus() == 2) {
                //已申请退款
                holder.tvAppRefundBtn.setText("已申请退款");
                holder.tvAppRefundBtn.setEnabled(false);
                holder.tvAppRefundBtn.setVisibility(View.VISIBLE);
                holder.tvCommentBtn.setVisibility(View.GONE);
            } else if (data.get(position).getRefundStatus() == 1) {
                //申请退款
                holder.tvAppRefundBtn.setText("申请退款");
                holder.tvAppRefundBtn.setEnabled(true);
                holder.tvAppRefundBtn.setVisibility(View.VISIBLE);
            } else {
                holder.tvAppRefundBtn.setEnabled(false);
                holder.tvAppRefundBtn.setVisibility(View.GONE);
            }
        }


        // Tags are reset on every bind, not only on inflation, because a recycled row's views
        // still hold the position they were last bound to.
        holder.tvCommentBtn.setTag(position);
        holder.tvAppRefundBtn.setTag(position);
        holder.rltInfo.setTag(position);
        holder.tvLogistics.setTag(position);
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private RelativeLayout rltInfo;
        private ImageView ivGoodsIcon;
        private TextView tvGoodsName, tvPrice, tvShipments, tvLogistics;
        private TextView tvElseInfo;
        private TextView tvCommentBtn, tvAppRefundBtn;
    }

}
