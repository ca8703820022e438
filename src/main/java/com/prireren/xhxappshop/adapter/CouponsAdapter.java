/*
 * Lists the user's coupons and lets a cash coupon be cashed out through a network request. getView
 * fills each row from the record's MallSysCoupon (value, title, minimum spend, end date), shows
 * the action button only for coupon type 4, and styles the price block and button from the record
 * status, tagging the button with the row position. onClick reads that tag back and, for a type-4
 * coupon, CashCouponListData posts the token and the record id through the hosting BaseActivity
 * and tells the item listener on a success code. The context must be a BaseActivity, since every
 * network step casts it.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.CouponListBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：我的优惠券列表
 */

public class CouponsAdapter extends SimpleAdapter<CouponListBean.DataBean> {
    private class ViewHolder {
        private LinearLayout llPrice;
        private TextView tvPrice;
        private TextView tvCouponName;
        private TextView tvCondition;
        private TextView tvEndTime;
        private TextView tvUsedBtn;
    }

    public CouponsAdapter(Context context, List<CouponListBean.DataBean> data) {
        super(context, data);
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only clicks on the use button are handled; its tag is the row position set at the end of
     * getView, so a tap on the third row reads 2 and looks up data.get(2).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_UsedBtn:
                int pos = (int) v.getTag();
                if (data.get(pos).getCoupon().getCouponType() == 4) {
                    //现金券
                    CashCouponListData(pos);
                }
                break;
        }
    }

    /**
     * Shows the progress state, then sends the user token under WebConfig.TokenKey and the
     * record's id as cuscouponId; pos is final so the anonymous callback reports the same row.
     */
    private void CashCouponListData(final int pos) {
        ((BaseActivity) context).showNetWorkState();
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("cuscouponId", data.get(pos).getId());
        ((BaseActivity) context).postData(WebConfig.CashCuscouponUrl, params, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity bean) {
                ((BaseActivity) context).dismissNetWorkState();
                showToast(bean.getMsg());
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(pos, "", "");
                    }
                }
            }

            @Override
            public void failResponse(JSONObject object, int status) {
                // The null check guards the cast before the progress state is dismissed.
                if (null != context) {
                    ((BaseActivity) context).dismissNetWorkState();
                }
            }

            @Override
            public void endResponse() {
                if (null != context) {
                    ((BaseActivity) context).dismissNetWorkState();
                }
                // After dismissing the progress state, endResponse shows the msg_networkerr string
                // as a toast.
                showToast(context.getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_mine_coupons_layout, parent, false);
            viewHolder.llPrice = findViewById(view, R.id.ll_Price, false);
            viewHolder.tvPrice = findViewById(view, R.id.tv_Price, false);
            viewHolder.tvCouponName = findViewById(view, R.id.tv_CouponName, false);
            viewHolder.tvCondition = findViewById(view, R.id.tv_Condition, false);
            viewHolder.tvEndTime = findViewById(view, R.id.tv_EndTime, false);
            // Only the use button is looked up with the flag set to true, matching the one view id
            // that onClick handles.
            viewHolder.tvUsedBtn = findViewById(view, R.id.tv_UsedBtn, true);
            // The button starts hidden; each bind then sets its visibility from the coupon type,
            // so a reused row does not keep the previous row's state.
            viewHolder.tvUsedBtn.setVisibility(View.GONE);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvPrice.setText(String.valueOf(data.get(position).getMallSysCoupon().getValue()));
        viewHolder.tvCouponName.setText(data.get(position).getMallSysCoupon().getTitle());
        viewHolder.tvCondition.setText("购满" + data.get(position).getMallSysCoupon().getRestriction() + "元可使用");
        viewHolder.tvEndTime.setText(data.get(position).getMallSysCoupon().getEndDate());
        // Type-4 coupons get the cash-out label instead of the use_immediately text; for other
        // types the label is still applied to the button, but the button stays hidden.
        String btnText = context.getString(R.string.use_immediately);
        if (data.get(position).getCoupon().getCouponType() == 4) {
            btnText = context.getString(R.string.cash_cuscoupon);
            viewHolder.tvUsedBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvUsedBtn.setVisibility(View.GONE);
        }
        // Status 1 is unused, 2 used and 3 expired; used and expired share the gray styling and
        // differ only in the button text. Any other status leaves the price background and button
        // text as the reused row last had them.
        switch (data.get(position).getStatus()) {
            case 1://未使用
                viewHolder.llPrice.setBackgroundResource(R.drawable.coupons_red_bg_left);
                viewHolder.tvUsedBtn.setText(btnText);
                viewHolder.tvUsedBtn.setBackgroundResource(R.drawable.bg_round_xhxred_selector);
                break;
            case 2://已使用
                viewHolder.llPrice.setBackgroundResource(R.drawable.coupons_gray_bg_left);
                viewHolder.tvUsedBtn.setText(context.getString(R.string.coupon_used));
                viewHolder.tvUsedBtn.setBackgroundResource(R.drawable.bg_round_gray_bg);
                break;
            case 3://已过期
                viewHolder.llPrice.setBackgroundResource(R.drawable.coupons_gray_bg_left);
                viewHolder.tvUsedBtn.setText(context.getString(R.string.expired));
                viewHolder.tvUsedBtn.setBackgroundResource(R.drawable.bg_round_gray_bg);
                break;
        }
        // onClick reads this tag to find the row, so it must be reset on every bind of a reused
        // view.
        viewHolder.tvUsedBtn.setTag(position);
        return view;
    }
}
