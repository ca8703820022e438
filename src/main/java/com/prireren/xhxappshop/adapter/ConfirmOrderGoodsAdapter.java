/*
 * Binds each goods item of one store's order: image, name, quantity, price, spec text, colour and
 * size for one parent id, and coupon and credit controls. Each bind puts a new PopUpWindow in this
 * position's slot of an array sized to the list at construction. onClick uses the view's position
 * tag to open that popup, report a credit click or open goods details. Coupon picks and credit
 * clicks go to ItemChildTypeClickListener with the type "updatepaycoupon" or "updatepaycredit".
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.ItemChildTypeClickListener;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.ConfirmOrderDetailsShowBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.view.PopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderGoodsAdapter extends SimpleAdapter<ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean> {

    private ItemChildTypeClickListener itemClickListener;//点击事件
    /**
     * There is one slot per goods position. A slot is filled when that position is bound in
     * getView, and onClick opens the popup from the slot matching the tapped view's tag.
     */
    private PopUpWindow []popUpWindowCuscoupon;//优惠券选择框

    public ConfirmOrderGoodsAdapter(Context context, List<ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean> data) {
        super(context, data);
        popUpWindowCuscoupon=new PopUpWindow[data.size()];
    }

    public void setItemClickListener(ItemChildTypeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The tag cast to int is the goods position set in getView.
     */
    @Override
    public void onClick(View v) {
        int id = (int) v.getTag();
        int m_id = v.getId();
        switch (m_id) {
            case R.id.tv_Coupons://优惠券
                // The popup is sized to the clicked coupon view's width and shown anchored to that
                // view.
                popUpWindowCuscoupon[id].setPopWidth(v.getWidth());
                popUpWindowCuscoupon[id].show(v);
                break;
            case R.id.tv_Integral://积分抵扣
                if (itemClickListener != null) {
                    // Sends the goods position and its credit value, with an empty data string.
                    itemClickListener.onClick(id, data.get(id).getCredits(), "", "updatepaycredit");
                }
                break;
            case R.id.tv_GoodsName://商品名称
            case R.id.iv_GoodsIcon: //商品图片
                // Opens goods details with the goods id under "goodsId". This requires the context
                // to be a BaseActivity.
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(id).getMallGoods().getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;

        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_order_goods_layout, parent, false);
            holder.ivGoodsIcon = findViewById(convertView, R.id.iv_GoodsIcon, true);
            holder.tvGoodsName = findViewById(convertView, R.id.tv_GoodsName, true);
            holder.tvElseInfo = findViewById(convertView, R.id.tv_ElseInfo, false);
            holder.tvNumber = findViewById(convertView, R.id.tv_Number, false);
            holder.tvPrice = findViewById(convertView, R.id.tv_Price, false);
            holder.tvCoupons = findViewById(convertView, R.id.tv_Coupons, true);
            holder.tvIntegral = findViewById(convertView, R.id.tv_Integral, true);
            holder.tvClothesInfo = findViewById(convertView, R.id.tv_clothesinfo, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover URL passes through AppUtils.ImageUrlPs before the image is loaded.
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(i).getMallGoods().getCoverUrl()), holder.ivGoodsIcon);
        holder.tvGoodsName.setText(data.get(i).getMallGoods().getName());
        holder.tvNumber.setText("数量: " + data.get(i).getAmount());
        //服装类商品显示颜色和尺码
        if("621ba11d52ef4091b9180a5077dd226d".equals(data.get(i).getMallGoods().getParentId())) {
            String clothesInfo = "";
            if (!TextUtils.isEmpty(data.get(i).getMallGoods().getValueName())) {
                clothesInfo += (context.getResources().getString(R.string.color) + data.get(i).getMallGoods().getValueName());
            }
            if (!TextUtils.isEmpty(data.get(i).getMallGoods().getKeyName())) {
                clothesInfo += "  "+ (context.getResources().getString(R.string.size) + data.get(i).getMallGoods().getKeyName());
            }
            if(TextUtils.isEmpty(clothesInfo)){
                holder.tvClothesInfo.setVisibility(View.GONE);
            }else{
                holder.tvClothesInfo.setVisibility(View.VISIBLE);
                holder.tvClothesInfo.setText(clothesInfo);
            }
        }else{
            holder.tvClothesInfo.setVisibility(View.GONE);
        }
        // A current price of 0 falls back to the order's original amount. Otherwise the current
        // price is shown.
        if (data.get(i).getMallGoods().getCurrentPrice() == 0) {
            holder.tvPrice.setText("￥" + data.get(i).getMallGoods().getOriginalPrice());
            holder.tvPrice.setText("￥" + data.get(i).getOrigAmount());
        } else {
            holder.tvPrice.setText("￥" + data.get(i).getMallGoods().getCurrentPrice());
        }
        // Spec text is built only when the list is non-empty and its first key is non-null. Each
        // entry becomes key:value followed by three spaces.
        if (data.get(i).getMallGoods().getSpeciList() != null && data.get(i).getMallGoods().getSpeciList().size() != 0 && data.get(i).getMallGoods().getSpeciList().get(0).getSpeciKey() != null) {
            String speci_value = "";
            for (int k = 0; k < data.get(i).getMallGoods().getSpeciList().size(); k++) {
                speci_value += data.get(i).getMallGoods().getSpeciList().get(k).getSpeciKey() + ":" + data.get(i).getMallGoods().getSpeciList().get(k).getSpeciValue() + "   ";
            }
            holder.tvElseInfo.setText(speci_value);
        } else {
            holder.tvElseInfo.setText("");
        }

       // A fresh popup replaces this position's slot on every bind, so its data and listener
       // always match the current item.
       popUpWindowCuscoupon[i] = new PopUpWindow(context);
        if (data.get(i).getMallGoods().getIsPayCoup() == 1) {//0不支持，1支持
            holder.tvCoupons.setVisibility(View.VISIBLE);
            // Only coupons not already selected are offered. The label shows the coupon message if
            // there is one, the choose prompt if not, and the none-available text when every
            // coupon is selected.
            if (data.get(i).getKeyVals() != null && data.get(i).getKeyVals().size() > 0) {//判断优惠券是否为空
                final List<KeyVal> keyValList = new ArrayList<>();
                for (int k = 0; k < data.get(i).getKeyVals().size(); k++) {
                    if (!data.get(i).getKeyVals().get(k).isSelect()) {//去除已选中的优惠券
                        keyValList.add(data.get(i).getKeyVals().get(k));
                    }
                }
                if(keyValList.size() > 0){
                    if(!data.get(i).getCoponMsg().isEmpty()){
                        holder.tvCoupons.setText(data.get(i).getCoponMsg());
                    }else{
                        holder.tvCoupons.setText("优惠券选择");
                    }
                }else{
                    holder.tvCoupons.setText("暂无优惠券");
                }
                popUpWindowCuscoupon[i].setData(keyValList);
                // finalI lets the listener refer to this goods position.
                final int finalI = i;
                popUpWindowCuscoupon[i].setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onClick(int position, String data, String type) {
                        // A position of -1 or data of "-1" only closes the popup. Otherwise data
                        // is parsed to an int for the second argument, and the name of the coupon
                        // at that position is sent along. The popup is dismissed in both cases.
                        if (position != -1&& !data.equals("-1")) {
                            if (itemClickListener != null) {
                                itemClickListener.onClick(finalI, Integer.valueOf(data), keyValList.get(position).getValName(), "updatepaycoupon");
                            }
                        }
                        popUpWindowCuscoupon[finalI].dismisss();
                    }
                });
            } else {
                holder.tvCoupons.setText("暂无优惠券");
            }
        } else {
            holder.tvCoupons.setVisibility(View.GONE);
        }
        // The credit field is visible only when the goods accepts credit. It shows the credit
        // value, or stays blank when the value is 0.
        if (data.get(i).getMallGoods().getIsPayCredit() == 1) {
            holder.tvIntegral.setVisibility(View.VISIBLE);
            if(data.get(i).getCredits()!=0){
                holder.tvIntegral.setText(data.get(i).getCredits()+"");
            }else{
                holder.tvIntegral.setText("");
            }
        } else {
            holder.tvIntegral.setVisibility(View.GONE);
        }
        // These tags let onClick map a tapped view back to its goods position.
        holder.tvGoodsName.setTag(i);
        holder.ivGoodsIcon.setTag(i);
        holder.tvCoupons.setTag(i);
        holder.tvIntegral.setTag(i);
        return convertView;
    }


    private class ViewHolder {
        private ImageView ivGoodsIcon;
        private TextView tvGoodsName;
        private TextView tvElseInfo;
        private TextView tvNumber;
        private TextView tvPrice;
        private TextView tvCoupons;
        private TextView tvIntegral;
        private TextView tvClothesInfo;
    }
}
