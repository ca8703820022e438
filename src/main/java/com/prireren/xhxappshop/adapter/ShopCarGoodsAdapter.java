/*
 * Lists the goods in the shopping cart with selection state, price, quantity and spec text, and
 * turns taps on a row's minus, plus and select controls into listener calls. getView binds each
 * row and tags those three controls with the row position. onClick reads that tag back to find the
 * item, checks the quantity limits, and passes the position, goods id and an action string to the
 * listener. Selection is kept on the bean and changed here, but quantity changes are left to the
 * listener. The data list is shared by both paths.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.CarBean;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.ToastView;

import java.util.List;

/**
 * 购物车礼品列表
 */

public class ShopCarGoodsAdapter extends SimpleAdapter<CarBean.DataBean.ItemsBean.MallGoodsBean> {
    /**
     * Receives subtract, add and selection events; when it is null, each event is dropped without
     * notice.
     */
    private OnItemClickListener itemClickListener;

    public ShopCarGoodsAdapter(Context context, List<CarBean.DataBean.ItemsBean.MallGoodsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the tag that getView puts on the three clickable controls each time
        // a row is bound.
        int position = (Integer) v.getTag();// 点击item位置
        switch (v.getId()) {
            case R.id.tv_Subtract:
                int num = data.get(position).getQuantity();
                // A quantity of 1 is never decremented, and no message is shown in that case.
                if (num == 1) {
                    return;
                }
                // A minimum of 0 means no minimum. Otherwise the decrement is refused once the
                // quantity is at or below it, e.g. minimum 3 and quantity 3 shows the toast and
                // returns.
                if (data.get(position).getMinQuantity() != 0) {
                    if (num <= data.get(position).getMinQuantity()) {
                        ToastView.showToast("该商品最低购买数为" + data.get(position).getMinQuantity(), context);
                        return;
                    }
                }
                // The adapter does not change the quantity itself. The listener gets the position,
                // the goods id and the action string, and the shown number changes only after the
                // data is updated and the list redrawn.
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, data.get(position).getId(), "subtract");
                }
                break;
            case R.id.tv_Add:
                num = data.get(position).getQuantity();
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, data.get(position).getId(), "add");
                }
                break;
            case R.id.iv_GoodsClick:
                // Selection is flipped on the bean first, then reported as the string "true" or
                // "false" matching the new state.
                if (data.get(position).isClick()) {
                    data.get(position).setClick(false);
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, data.get(position).getId(), "false");
                    }
                } else {
                    data.get(position).setClick(true);
                    if (itemClickListener != null) {
                        itemClickListener.onClick(position, data.get(position).getId(), "true");
                    }
                }
                // Redraws the list so the selection icon matches the flipped flag.
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_car_goods_layout, parent, false);
            // Views fetched with true are exactly the ones whose ids onClick handles.
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, false);
            holder.tvElseInfo = findViewById(convertView, R.id.tv_ElseInfo, false);
            holder.tvPrice = findViewById(convertView, R.id.tv_Price, false);
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, false);
            holder.ivGoodsClick = findViewById(convertView, R.id.iv_GoodsClick, true);
            holder.tvSubtract = findViewById(convertView, R.id.tv_Subtract, true);
            holder.tvNumber = findViewById(convertView, R.id.tv_Number, false);
            holder.tvAdd = findViewById(convertView, R.id.tv_Add, true);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (data.get(position).isClick()) {
            holder.ivGoodsClick.setImageResource(R.mipmap.circle_sel);
        } else {
            holder.ivGoodsClick.setImageResource(R.mipmap.circle_nor);
        }
        if (data.get(position).getCoverUrl() != null) {
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getCoverUrl()), holder.ivGoodsIcon);
        } else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }
        holder.tvGoodsName.setText(data.get(position).getName());
        // The line price is unit price times quantity, using the original price when the current
        // price is 0. E.g. current 0, original 12.5 and quantity 2 format 25.0.
        if (data.get(position).getCurrentPrice() == 0) {
            holder.tvPrice.setText("￥" + AppUtils.doubleToString(data.get(position).getOriginalPrice() * data.get(position).getQuantity()));
        } else {
            holder.tvPrice.setText("￥" + AppUtils.doubleToString(data.get(position).getCurrentPrice() * data.get(position).getQuantity()));
        }
        holder.tvNumber.setText(data.get(position).getQuantity() + "");
        // Cleared first because a recycled row may still show the previous item's spec text.
        holder.tvElseInfo.setText("");
        String tvElseInfo_1 = "";
        // Spec pairs are joined as key:value with three spaces after each, but only when the first
        // entry has a non-null key; the entries are cast to the goods spec type.
        if (data.get(position).getSpeciList() != null && data.get(position).getSpeciList().size() != 0) {
            if (((GoodsInfoBean.DataBean.SpeciListBean) data.get(position).getSpeciList().get(0)).getSpeciKey() != null) {
                for (int i = 0; i < data.get(position).getSpeciList().size(); i++) {
                    tvElseInfo_1 += ((GoodsInfoBean.DataBean.SpeciListBean) data.get(position).getSpeciList().get(i)).getSpeciKey() + ":"
                            + ((GoodsInfoBean.DataBean.SpeciListBean) data.get(position).getSpeciList().get(i)).getSpeciValue() + "   ";
                }
                holder.tvElseInfo.setText(tvElseInfo_1);
            }
        }
        // For items with this fixed parent id, color and size labels follow the spec text after a
        // space. With both names the result is color then size, with only a key name it is the
        // size label alone, and with neither it is empty.
        if ("621ba11d52ef4091b9180a5077dd226d".equals(data.get(position).getParentId())) {
            String tvElseInfo_2 = "";
            if (!TextUtils.isEmpty(data.get(position).getValuename())) {
                tvElseInfo_2 = context.getResources().getString(R.string.color) + data.get(position).getValuename();
                if (!TextUtils.isEmpty(data.get(position).getKeyname())) {
                    tvElseInfo_2 += " " + context.getResources().getString(R.string.size) + data.get(position).getKeyname();
                }
            } else {
                if (!TextUtils.isEmpty(data.get(position).getKeyname())) {
                    tvElseInfo_2 = " " + context.getResources().getString(R.string.size) + data.get(position).getKeyname();
                }
            }
            holder.tvElseInfo.setText(tvElseInfo_1 + " " + tvElseInfo_2);
        }

        // Positions are re-tagged on every bind since recycled rows move between positions, and
        // onClick relies on these tags.
        holder.tvSubtract.setTag(position);
        holder.tvAdd.setTag(position);
        holder.ivGoodsClick.setTag(position);
        return convertView;
    }

    /**
     * Holds the row's child views in the row's tag, so lookups run only when a row is first
     * inflated.
     */
    private class ViewHolder {
        private TextView tvGoodsName, tvPrice, tvElseInfo;
        private ImageView ivGoodsIcon, ivGoodsClick;
        private TextView tvSubtract, tvNumber, tvAdd;
    }
}
