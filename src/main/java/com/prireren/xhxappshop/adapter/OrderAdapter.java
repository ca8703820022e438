/*
 * Binds order-related list rows for three kinds of data that share one item type: placed orders,
 * refund records and the user's comments, chosen by the type field before the list is drawn.
 * getView reuses a cached holder per row and fills the state text, price and button visibility
 * from the item. It also nests an OrderGoodsAdapter for the goods in that row. Each clickable
 * child gets the row position as its tag, and onClick reads that tag back to open order details,
 * start a refund request or pass a delete to the registered listener. Navigation casts the
 * adapter's context to BaseActivity, so the adapter must be created with such an activity.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.order.AddRefundActivity;
import com.prireren.xhxappshop.activity.order.OrderDetailsActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.OrderBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends SimpleAdapter<OrderBean.DataBean.ItemsBean> {

    /**
     * Rendering mode read by both getView and onClick; set it before the list is shown, or refresh
     * the list after changing it, since rows already drawn keep their old layout. Values 1 to 3
     * are documented below; 4 and any other value return the row exactly as inflated or recycled.
     */
    private int type = 1;
    /**
     * Used only in order mode, where it is handed to each row's nested goods adapter; refund and
     * comment rows never pass it on.
     */
    private boolean itemGoOrderDetail = false;
    /**
     * Notified only for delete clicks; while it is null, those clicks do nothing.
     */
    private OnItemClickListener itemClickListener;

    public OrderAdapter(Context context, List<OrderBean.DataBean.ItemsBean> dataList) {
        super(context, dataList);
    }

    /**
     * The flag is copied into each nested adapter when its row is bound, so a change only reaches
     * rows drawn afterwards.
     */
    public void setItemGoOrderDetail(boolean itemGoOrderDetail) {
        this.itemGoOrderDetail = itemGoOrderDetail;
    }

    /**
     * 1: 订单
     * 2: 退款
     * 3: 评论
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Each branch reads the row position from a view tag set in getView, so a click can only
        // be resolved after that row was bound in the matching mode.
        int index = 0;
        switch (v.getId()) {
            // Only order mode reacts to a whole-row click; the other modes accept it and do
            // nothing.
            case R.id.ll_Item:
                switch (type) {
                    case 1:
                        // The position comes from the shop-name view inside the clicked row, which
                        // getView tags with the row index in every mode.
                        toDesc((Integer) v.findViewById(R.id.tv_ShopName).getTag());
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    default:
                        break;
                }
                break;
            // This button is tagged and made visible only in refund mode, and only when the refund
            // record's status is 2.
            case R.id.tv_AddRefundBtn:// 申请退款
                index = (int) v.getTag();
                Bundle bundle = new Bundle();
                // Two ids go to the refund screen: the record's order id under OrderidKey and the
                // record's own id under ReturnIdKey. OrderidKey differs in case from the
                // OrderIdKey used by toDesc, and this launch passes 1 as an extra argument, unlike
                // the one in toDesc.
                bundle.putString(WebConfig.OrderidKey, data.get(index).getOrderid());
                bundle.putString(WebConfig.ReturnIdKey, data.get(index).getId());
                ((BaseActivity) context).startAct(AddRefundActivity.class, bundle, 1);
                break;
            case R.id.tv_delete_order:
                // The adapter itself removes nothing; a delete tap is only reported to the
                // listener.
                if (itemClickListener != null) {
                    // Android's findViewById returns the view itself when its id matches, so this
                    // reads the tag of the tapped delete button, set to the row position in order
                    // mode.
                    index = (int) v.findViewById(R.id.tv_delete_order).getTag();
                    // The listener receives the position, the delete button's resource id turned
                    // into a decimal string as the action key, and an empty string as the third
                    // value.
                    itemClickListener.onClick(index, R.id.tv_delete_order + "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the order details screen for the row at index, passing the item's id under OrderIdKey;
     * used both by whole-row clicks and by taps on any goods entry inside an order row.
     */
    private void toDesc(int index) {
        Bundle bundle = new Bundle();
        bundle.putString(WebConfig.OrderIdKey, data.get(index).getId());
        ((BaseActivity) context).startAct(OrderDetailsActivity.class, bundle);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout once and caches its children in a holder stored as the
        // row's tag; a recycled row just fetches that holder, so the code below has to reset every
        // text and visibility it relies on. The third argument is true for the row, the three
        // colored buttons, the refund button and the delete button, which include every id onClick
        // handles.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_order_layout, viewGroup, false);
            viewHolder.tvShopName = findViewById(view, R.id.tv_ShopName, false);
            viewHolder.tvState = findViewById(view, R.id.tv_State, false);
            viewHolder.tvStateTitle = findViewById(view, R.id.tv_StateTitle, false);
            viewHolder.tvPrice = findViewById(view, R.id.tv_Price, false);
            viewHolder.tvGreedBtn = findViewById(view, R.id.tv_GreedBtn, true);
            viewHolder.tvWhiteBtn = findViewById(view, R.id.tv_WhiteBtn, true);
            viewHolder.tvYellowBtn = findViewById(view, R.id.tv_YellowBtn, true);
            viewHolder.islvGoodsList = findViewById(view, R.id.islv_GoodsList, false);
            viewHolder.rlButtonLayout = findViewById(view, R.id.rl_ButtonLayout, false);
            viewHolder.llItem = findViewById(view, R.id.ll_Item, true);
            viewHolder.tvAddRefundBtn = findViewById(view, R.id.tv_AddRefundBtn, true);
            viewHolder.tvAppraise = findViewById(view, R.id.tv_appraise, false);
            viewHolder.tvRefund = findViewById(view, R.id.tv_refund, false);
            viewHolder.tvDelete = findViewById(view, R.id.tv_delete_order, true);
            viewHolder.tvPostage = findViewById(view, R.id.tv_postage, false);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Running total, summed only for unpaid orders and for refund rows; paid order states show
        // the item's total amount instead.
        double price = 0;
        switch (type) {
            case 1:
                // Group-buy orders are labelled by their group status first; only a successful
                // group (status 2) also uses the ordinary order status, through
                // setGroupOrderStatus.
                if (data.get(i).getIsGroupon() == 1) {// 是团购
                    switch (data.get(i).getGrouponStatus()) {
                        case 0://拼团中 待付款
                            // 状态
                            viewHolder.tvState.setText("拼团: 待付款");
                            // 总价 + (待支付)
                            if (data.get(i).getGoodsList() != null) {
                                for (int j = 0; j < data.get(i).getGoodsList().size(); j++) {
                                    // Unpaid group total is group price times quantity per goods
                                    // item, e.g. 9.9 × 2 plus 5 × 1 gives 24.8 before formatting.
                                    price += data.get(i).getGoodsList().get(j).getGrouponPrice() * data.get(i).getGoodsList().get(j).getNum();
                                }
                            }
                            viewHolder.tvStateTitle.setText("待支付:");
                            viewHolder.tvPrice.setText("￥" + AppUtils.doubleToString(price));
                            // 按钮设定
                            viewHolder.tvAppraise.setVisibility(View.GONE);
                            viewHolder.tvRefund.setVisibility(View.GONE);
                            viewHolder.tvDelete.setVisibility(View.VISIBLE);
                            break;
                        // Paid states print the item's total amount as returned, without the
                        // formatting applied to the local sum.
                        case 1://拼团中 已支付
                            viewHolder.tvState.setText("拼团: 拼团中");
                            // 总价 + (实付完)
                            viewHolder.tvStateTitle.setText("实际支付:");
                            viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                            // 按钮设定
                            viewHolder.tvAppraise.setVisibility(View.GONE);
                            viewHolder.tvRefund.setVisibility(View.GONE);
                            viewHolder.tvDelete.setVisibility(View.GONE);
                            break;
                        case 2:// 成功
                            // 总价 + (实付完)
                            viewHolder.tvStateTitle.setText("实际支付:");
                            viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());

                            // 按钮设定
                            viewHolder.tvAppraise.setVisibility(View.VISIBLE);
                            viewHolder.tvRefund.setVisibility(View.VISIBLE);
                            viewHolder.tvDelete.setVisibility(View.GONE);
                            // State text for a successful group comes from here, and the call has
                            // to follow the button settings above because status 5 hides the
                            // refund button they just showed.
                            setGroupOrderStatus(viewHolder, data.get(i).getOrderStatus());
                            break;
                        case 3:// 失败
                            // 状态
                            viewHolder.tvState.setText("拼团: 拼团失败");
                            viewHolder.tvStateTitle.setText("实际支付:");
                            viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                            // 按钮设定
                            viewHolder.tvAppraise.setVisibility(View.GONE);
                            viewHolder.tvRefund.setVisibility(View.GONE);
                            viewHolder.tvDelete.setVisibility(View.VISIBLE);
                            break;
                        // Refunded group orders keep the failed-group label and put the refund
                        // notice in the title field.
                        case 4:// 退款
                            // 状态
                            viewHolder.tvState.setText("拼团: 拼团失败");
                            viewHolder.tvStateTitle.setText("已退款");
                            viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                            // 按钮设定
                            viewHolder.tvAppraise.setVisibility(View.GONE);
                            viewHolder.tvRefund.setVisibility(View.GONE);
                            viewHolder.tvDelete.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {// 普通订单
                    // Ordinary orders map status 1 unpaid, 2 awaiting receipt, 3 completed, 4
                    // awaiting shipment, 5 refund requested; any other value leaves the recycled
                    // row's state, price and buttons as they were.
                    if (data.get(i).getOrderStatus() == 1) {// 待付款
                        viewHolder.tvState.setText("待付款");
                        if (data.get(i).getGoodsList() != null) {
                            for (int j = 0; j < data.get(i).getGoodsList().size(); j++) {
                                // A current price of 0 is treated as unset and the original price
                                // is used: current 0, original 20, quantity 3 adds 60; current 15,
                                // quantity 2 adds 30, for a total of 90.
                                if (data.get(i).getGoodsList().get(j).getCurrentPrice() == 0) {
                                    price += data.get(i).getGoodsList().get(j).getOriginalPrice() * data.get(i).getGoodsList().get(j).getNum();
                                } else {
                                    price += data.get(i).getGoodsList().get(j).getCurrentPrice() * data.get(i).getGoodsList().get(j).getNum();
                                }
                            }
                        }
                        viewHolder.tvStateTitle.setText("待支付:");
                        viewHolder.tvPrice.setText("￥" + AppUtils.doubleToString(price));
                        viewHolder.tvAppraise.setVisibility(View.GONE);
                        viewHolder.tvRefund.setVisibility(View.GONE);
                        viewHolder.tvDelete.setVisibility(View.VISIBLE);

                    } else if (data.get(i).getOrderStatus() == 2) {// 待收货
                        viewHolder.tvState.setText("待收货");
                        viewHolder.tvStateTitle.setText("实际支付:");
                        viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                        viewHolder.tvAppraise.setVisibility(View.GONE);
                        viewHolder.tvRefund.setVisibility(View.VISIBLE);
                        viewHolder.tvDelete.setVisibility(View.GONE);
                    } else if (data.get(i).getOrderStatus() == 3) {// 已完成
                        viewHolder.tvState.setText("已完成");
                        viewHolder.tvStateTitle.setText("实际支付:");
                        viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                        viewHolder.tvAppraise.setVisibility(View.VISIBLE);
                        viewHolder.tvRefund.setVisibility(View.VISIBLE);
                        viewHolder.tvDelete.setVisibility(View.GONE);
                    } else if (data.get(i).getOrderStatus() == 4) {// 待发货
                        viewHolder.tvState.setText("待发货");
                        // 状态
                        viewHolder.tvStateTitle.setText("实际支付:");
                        viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                        // 按钮设定
                        viewHolder.tvAppraise.setVisibility(View.GONE);
                        viewHolder.tvRefund.setVisibility(View.VISIBLE);
                        viewHolder.tvDelete.setVisibility(View.GONE);
                    } else if (data.get(i).getOrderStatus() == 5) {
                        viewHolder.tvState.setText("已申请退款");
                        // 状态
                        viewHolder.tvStateTitle.setText("实际支付:");
                        viewHolder.tvPrice.setText("￥" + data.get(i).getTotalAmount());
                        viewHolder.tvAppraise.setVisibility(View.GONE);
                        viewHolder.tvRefund.setVisibility(View.GONE);
                        viewHolder.tvDelete.setVisibility(View.GONE);
                    }
                }

                // Postage is shown for every order row whatever its status.
                viewHolder.tvPostage.setText("￥ " + data.get(i).getPostage());

                // The store name comes from the first goods item, so a non-null list needs at
                // least one entry. The name is shown only when that item has a logo URL, and is
                // blanked otherwise.
                if (data.get(i).getGoodsList() != null) {
                    if (data.get(i).getGoodsList().get(0).getLogoUrl() != null) {
                        viewHolder.tvShopName.setText(data.get(i).getGoodsList().get(0).getStoreName());// 店铺名称
                    } else {
                        viewHolder.tvShopName.setText("");
                    }
                }
                // A fresh nested adapter is built on each bind, so the goods list matches the
                // current item even on a recycled row.
                OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context, data.get(i).getGoodsList());
                goodsAdapter.setItemGoOrderDetail(itemGoOrderDetail);
                viewHolder.islvGoodsList.setAdapter(goodsAdapter);

                // Tapping any goods entry opens this order's details. Each bind replaces the
                // listener left from the row's previous use, and the listener captures the row
                // position i.
                viewHolder.islvGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        toDesc(i);
                    }
                });
                // These tags let onClick map a tapped view back to this row.
                viewHolder.tvShopName.setTag(i);
                viewHolder.tvGreedBtn.setTag(i);
                viewHolder.tvWhiteBtn.setTag(i);
                viewHolder.tvYellowBtn.setTag(i);
                viewHolder.tvAppraise.setTag(i);
                viewHolder.tvRefund.setTag(i);
                viewHolder.tvDelete.setTag(i);
                break;
            case 2:
                // Hidden first so a recycled row never keeps the button; it is shown again only
                // for status 2. Statuses 1 to 5 mean applied, merchant agreed, awaiting refund or
                // return, refunded and return refused.
                viewHolder.tvAddRefundBtn.setVisibility(View.GONE);
                if (data.get(i).getStatus() == 1) {// 已申请
                    viewHolder.tvState.setText("已申请退款");
                } else if (data.get(i).getStatus() == 2) {// 同意
                    viewHolder.tvState.setText("商家同意退款");
                    viewHolder.tvAddRefundBtn.setVisibility(View.VISIBLE);
                } else if (data.get(i).getStatus() == 3) {
                    viewHolder.tvState.setText("等待退款或货物退回");
                } else if (data.get(i).getStatus() == 4) {// 退款完成
                    viewHolder.tvState.setText("已退款完成");
                } else if (data.get(i).getStatus() == 5) {//拒绝退货
                    viewHolder.tvState.setText("商家拒绝退货");
                }

                // 总价
                if (data.get(i).getGoods() != null) {
                    // Refund total is original price times quantity of the single goods item, e.g.
                    // 30 × 2 = 60; with no goods the row shows 0.
                    price += (data.get(i).getGoods().getOriginalPrice() * data.get(i).getGoods().getNum());
                }
                viewHolder.tvStateTitle.setText("实际支付:");
                viewHolder.tvPrice.setText("￥" + AppUtils.doubleToString(price));

                // 商家名
                if (data.get(i).getGoods() != null) {
                    viewHolder.tvShopName.setText(data.get(i).getGoods().getStoreName());
                } else {
                    viewHolder.tvShopName.setText("");
                }
                // The refund record holds at most a single goods item, so it is wrapped in a list
                // for the shared goods adapter.
                List<GoodsInfoBean.DataBean> list = new ArrayList<>();
                if (data.get(i).getGoods() != null) {
                    list.add(data.get(i).getGoods());
                }
                // Unlike order mode, the detail flag is not passed on and no goods click listener
                // is attached here.
                OrderGoodsAdapter refundGoodsAdapter = new OrderGoodsAdapter(context, list);
                // 商品列表
                viewHolder.islvGoodsList.setAdapter(refundGoodsAdapter);
                viewHolder.tvShopName.setTag(i);
                // Tagging the refund button lets onClick find this record when it is tapped.
                viewHolder.tvAddRefundBtn.setTag(i);
                break;
            case 3:
                // Comment rows always read as completed; the comment text goes into the title
                // field in place of a price label.
                viewHolder.tvState.setText("已完成");
                viewHolder.tvStateTitle.setText("我的评论:  " + data.get(i).getContent());
                // 商家名
                viewHolder.tvShopName.setText(data.get(i).getMallGoods().getStoreName());

                // Comment rows carry one goods item that is read without a null check, so
                // getMallGoods must return an item here; it is wrapped in a one-item list for the
                // shared goods adapter.
                List<GoodsInfoBean.DataBean> commentList = new ArrayList<>();
                commentList.add(data.get(i).getMallGoods());
                OrderGoodsAdapter commentGoodsAdapter = new OrderGoodsAdapter(context, commentList);
                // 商品列表
                viewHolder.islvGoodsList.setAdapter(commentGoodsAdapter);
                viewHolder.tvShopName.setTag(i);
                break;
            case 4:

                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Sets the group-order state label from the ordinary order status, 1 to 5; any other value
     * leaves the previous label in place. Status 5 also hides the refund button, overriding the
     * caller's earlier setting.
     */
    private void setGroupOrderStatus(ViewHolder viewHolder, int status) {
        switch (status) {
            case 1://待付款
                viewHolder.tvState.setText("拼团: 待付款");
                break;
            case 2://待收货
                viewHolder.tvState.setText("拼团: 待收货");
                break;
            case 3://已完成
                viewHolder.tvState.setText("拼团: 已完成");
                break;
            case 4://待发货
                viewHolder.tvState.setText("拼团: 待发货");
                break;
            case 5://已申请退款
                viewHolder.tvState.setText("拼团: 已申请退款");
                viewHolder.tvRefund.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip the lookups; it lives as the row view's tag
     * and is created only when a row is inflated.
     */
    private class ViewHolder {
        private TextView tvShopName;
        private TextView tvState;
        private TextView tvPrice;
        private TextView tvStateTitle;
        private RelativeLayout rlLogisticsLayout;
        private LinearLayout llCommentLayout;
        private ListView islvGoodsList;
        private RelativeLayout rlButtonLayout;
        private TextView tvGreedBtn;
        private TextView tvWhiteBtn;
        private TextView tvYellowBtn;
        private LinearLayout llItem;
        private TextView tvAddRefundBtn;
        private TextView tvAppraise;
        private TextView tvRefund;
        private TextView tvDelete;
        private TextView tvPostage;
    }

}
