/*
 * Shows a single order: it loads the order's details with the id passed in the launching intent,
 * then fills in address, goods, status, price and the action buttons. Two requests start together
 * from initData. The details response is stored in dataBean and in orderInfoJson, and every click
 * handler and helper reads it from there. The cost response only fills four optional discount
 * lines. Group-buy orders also fetch the group's avatars and show a countdown. Confirming receipt
 * or asking for a refund posts to the server and then reloads the details, so the screen is
 * redrawn from fresh data.
 */
package com.prireren.xhxappshop.activity.order;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.google.gson.Gson;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.ConfirmOrderActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.GroupUserPicAdapter;
import com.prireren.xhxappshop.adapter.OrderGoodsAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GoodsInfoBean;
import com.prireren.xhxappshop.entity.GroupUserBean;
import com.prireren.xhxappshop.entity.OrderCostBean;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.AddRefundDialog;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.CountdownView;
import com.prireren.xhxappshop.view.ShareDialog;
import com.prireren.xhxappshop.view.ToastView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    /**
     * Views filled from the order-details response; most are only written in setData or
     * dealGroupOrderStatues, and the button bar is shown or hidden per order status.
     */
    private TextView tvName, tvPhone, tvAddress, tvShopName, tvState, tvStateTitle, tvPrice, tvOrderId, tvOrderDate,
            tvGreedBtn, tvYellowBtn, tvPostage;
    private View rlButtonLayout;
    private ListView islvListView;
    private LinearLayout lltGroupUserInfo;
    private GridView gvGroupUser;
    private TextView tvShare, tvRedPacketInfo;
    private TextView tvCommInfo, tvCouponInfo, tvCreditInfo, tvGroupStatus;
    /**
     * Counts down to the group's end time; it is started from resetData with the milliseconds from
     * getRemainderTime.
     */
    private CountdownView cdtRemainder;

    /**
     * Created once in initData with no data; setData later gives it the goods list and a display
     * type (0, 1 or 2) chosen by order status.
     */
    private OrderGoodsAdapter orderGoodsAdapter;
    private ShareDialog shareDialog;
    private AddRefundDialog addRefundDialog;
    private ConfirmDialog confirmDialog;

    private GroupUserPicAdapter groupUserPicAdapter;

    /**
     * Avatars for the group grid, rebuilt from scratch on each resetData call: the opener first,
     * then one entry per other group member.
     */
    private List<GroupUserBean.DataBean.GrouponsBean.UserBeanX> userBeanXs;
    /**
     * Null until the first successful details response; the click handlers, share helpers and
     * dealGroupOrderStatues all read it without a null check, so they depend on that response
     * having arrived.
     */
    private OrderDetailsBean.DataBean dataBean;
    /**
     * orderInfoJson is the whole details response as JSON, handed to ConfirmOrderActivity for
     * unpaid orders; groupId is set only for group-buy orders and is the id sent to the
     * group-avatar request.
     */
    private String orderInfoJson = "", orderId = "", groupId = "";
    /**
     * People still needed to complete the group: the goods' user count minus the order's user
     * count, computed in setData.
     */
    private int groupRemainder = 0;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_details);
    }

    @Override
    public void initData() {
        // The base class's initData runs first; the view lookups and dialogs below come after it.
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.order_details);
        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Local));
        // The second argument is false for views that are only displayed; the views passed true
        // are the ones whose ids widgetClick handles.
        tvName = findViewById(R.id.tv_Name, false);
        tvPhone = findViewById(R.id.tv_Phone, false);
        tvAddress = findViewById(R.id.tv_Address, false);
        tvShopName = findViewById(R.id.tv_ShopName, false);
        tvState = findViewById(R.id.tv_State, false);
        tvStateTitle = findViewById(R.id.tv_StateTitle, false);
        tvPrice = findViewById(R.id.tv_Price, false);
        islvListView = findViewById(R.id.islv_ListView, false);
        tvOrderId = findViewById(R.id.tv_OrderId, false);
        tvOrderDate = findViewById(R.id.tv_OrderDate, false);
        rlButtonLayout = findViewById(R.id.rl_ButtonLayout, false);
        tvGreedBtn = findViewById(R.id.tv_GreedBtn, true);
        tvYellowBtn = findViewById(R.id.tv_YellowBtn, true);
        tvPostage = findViewById(R.id.tv_postage, false);
        lltGroupUserInfo = findViewById(R.id.llt_group_user_info, false);

        gvGroupUser = findViewById(R.id.gv_group_user, false);
        tvGroupStatus = findViewById(R.id.tv_group_status, false);
        cdtRemainder = findViewById(R.id.cdv_remainder, false);

        tvShare = findViewById(R.id.tv_share, true);

        tvRedPacketInfo = findViewById(R.id.tv_redpacket_info, false);
        tvCommInfo = findViewById(R.id.tv_comm_info, false);
        tvCouponInfo = findViewById(R.id.tv_coupons_info, false);
        tvCreditInfo = findViewById(R.id.tv_credit_info, false);

        // The share dialog reports clicks to this activity, which is why its row ids (ll_Line,
        // ll_PYQ, ll_QQ, ll_WX) appear in widgetClick.
        shareDialog = new ShareDialog(this);
        shareDialog.setOnClickListener(this);

        // Starts with no data; the goods list comes in later through setData. Logistics display is
        // turned on for every order.
        orderGoodsAdapter = new OrderGoodsAdapter(this, null);
        orderGoodsAdapter.isShowLogistics(true);
        islvListView.setAdapter(orderGoodsAdapter);

        addRefundDialog = new AddRefundDialog(this);
        confirmDialog = new ConfirmDialog(this);

        // Both requests are skipped when the extra is missing or empty. The screen then keeps its
        // layout defaults and dataBean stays null.
        orderId = getIntent().getStringExtra(WebConfig.OrderIdKey);
        if (orderId != null && orderId.length() > 0) {
            getOrderDetailsInfo();
            getOrderCostInfo();
        }
    }

    @Override
    public void widgetClick(View view) {
        // One handler serves the buttons on this screen and the rows of the share dialog.
        super.widgetClick(view);
        switch (view.getId()) {
            // The copy row puts the share link on the clipboard instead of opening a share
            // platform.
            case R.id.ll_Line:
                shareDialog.dismiss();
                showToast("复制完成");
                ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(getShareUrl());
                break;
            // Each platform row closes the dialog and shares the same parameters from
            // getShareLine, changing only the target platform.
            case R.id.ll_PYQ:
                shareDialog.dismiss();
                JShareInterface.share(WechatMoments.Name, getShareLine(), null);
                break;
            case R.id.ll_QQ:
                shareDialog.dismiss();
                JShareInterface.share(QQ.Name, getShareLine(), null);
                break;
            case R.id.ll_WX:
                shareDialog.dismiss();
                JShareInterface.share(Wechat.Name, getShareLine(), null);
                break;
            // The green button's action depends on the order status; see dealOrderStatusAction.
            case R.id.tv_GreedBtn:
                dealOrderStatusAction();
                break;
            case R.id.tv_YellowBtn:
                // Status 1 opens the pay screen and closes this one. Status 2 opens logistics with
                // the express company name, waybill number and code from the order's information
                // block. Any other status does nothing.
                if (dataBean.getMallCustomerOrder().getOrderStatus() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString(WebConfig.OrderIdKey, orderId);
                    startAct(OtherPayActivity.class, bundle);
                    finish();
                } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString(WebConfig.OrderIdKey, orderId);
                    bundle.putString("exName", dataBean.getInformation().getExpdname());
                    bundle.putString("exNub", dataBean.getInformation().getWaybillNumber());
                    bundle.putString("exCode", dataBean.getInformation().getCoding());
                    startAct(LogisticsActivity.class, bundle);
                }
                break;
            case R.id.tv_share:
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 reopens order confirmation with the stored response JSON and type 1, then finishes.
     * Status 2 asks for confirmation before posting receipt. Any other status does nothing.
     */
    private void dealOrderStatusAction() {
        if (dataBean.getMallCustomerOrder().getOrderStatus() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt(StringConfig.TypeID, 1);
            bundle.putString(StringConfig.OrderInfoJson, orderInfoJson);
            startAct(ConfirmOrderActivity.class, bundle);
            finish();
        } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 2) {
            //确认收货
            confirmDialog.setTvContent(getString(R.string.is_confirm_receipt));
            // The first listener is the cancel button, which only closes the dialog; the second
            // confirms and posts receipt for the current order id.
            confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.dismiss();
                    postReceiptOrder(orderId);
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Title is the app name, text is the first goods item's name, and the link comes from
     * getShareUrl; an order whose goods list is empty would fail at get(0).
     */
    private ShareParams getShareLine() {
        ShareParams params = new ShareParams();
        params.setTitle(getString(R.string.app_name));
        params.setText(dataBean.getMallGoodsList().get(0).getName());
        params.setShareType(3);
        params.setUrl(getShareUrl());
        params.setImagePath(BaseApplication.ImagePath);
        return params;
    }

    /**
     * The link carries the order's group number and the group-goods id of the first goods item, so
     * every share of this order points at the same group.
     */
    private String getShareUrl() {
        return "http://share.example:9885/share.html?groupId=" + dataBean.getMallCustomerOrder().getGrouponNum()
                + "&groupGoodsForeignId=" + dataBean.getMallGoodsList().get(0).getGrouponGoodsId();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The adapter reports an action string along with the item position; unknown actions are
        // ignored.
        orderGoodsAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String title, String action) {
                switch (action) {
                    case "comment":
                        //评论
                        Bundle bundle = new Bundle();
                        // The position indexes the mall goods list, the same list that setData
                        // handed to the adapter.
                        bundle.putString("goodsId", dataBean.getMallGoodsList().get(position).getId());
                        bundle.putString(WebConfig.GoodsOrderKey, dataBean.getMallCustomerOrder().getId());
                        startAct(SendCommentActivity.class, bundle);
                        break;
                    case "apprefund":
                        //退款
                        showDialogInfo(position);
                        break;
                    case "logistics":
                        try {
                            // 物流信息
                            Bundle mBundle = new Bundle();
                            mBundle.putString(WebConfig.OrderIdKey, orderId);
                            // The order-goods entry at the same position is passed as a
                            // Serializable. If the cast or the lookup throws, the catch below
                            // shows the no-logistics toast and the logistics screen is not opened.
                            mBundle.putSerializable("data", (Serializable) dataBean.getOrderGoodsList().get(position));
                            startAct(LogisticsActivity.class, mBundle);
                        } catch (Exception e) {
                            ToastView.showToast(getResources().getString(R.string.has_no_logistics), OrderDetailsActivity
                                    .this);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Two dialogs in sequence: the refund-reason dialog collects a reason and text, then a
     * confirmation dialog sends the request. Cancelling either one only closes it.
     */
    private void showDialogInfo(final int position) {
        addRefundDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRefundDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note text is read once here and captured for the request, while the reason
                // is read again from the dialog when the request is finally sent.
                final String description = addRefundDialog.getDescription();
                final String content = addRefundDialog.getEtContent();
                // A reason is required, and when the reason is the "other" entry the free text is
                // required too. Otherwise a hint toast is shown and the dialog stays open.
                if (description.isEmpty() || (content.isEmpty() && getString(R.string.title_other).equals(description))) {
                    showToast(getString(R.string.reason_for_return));
                    return;
                }
                addRefundDialog.dismiss();
                confirmDialog.setTvContent(getString(R.string.is_return_money));
                confirmDialog.show();
                // Listeners are attached after show(); the first one only closes the dialog, the
                // second sends the refund.
                confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        String id = "";
                        // 查找所选商品对应的订单商品id
                        for (int i = 0; i < dataBean.getOrderGoodsList().size(); i++) {
                            // The chosen position points into the mall goods list, but the refund
                            // needs the order-goods id, so the match is made on goods id. With
                            // several matches the last one wins; with none, id stays empty and is
                            // still posted.
                            if (dataBean.getOrderGoodsList().get(i).getGoodsId().equals(dataBean.getMallGoodsList().get
                                    (position).getId())) {
                                id = dataBean.getOrderGoodsList().get(i).getId();
                            }
                        }
                        // On success, postAppRefund reloads both details and cost so the new state
                        // is shown.
                        postAppRefund(id, addRefundDialog.getDescription(), content);
                    }
                });
            }
        });
        addRefundDialog.show();
    }

    //加载数据
    @SuppressLint("SetTextI18n")
    private void setData(OrderDetailsBean.DataBean data) {
        // Order number, date and postage are always written; the address block is written only
        // when the response includes an address.
        tvPostage.setText("￥ " + data.getMallCustomerOrder().getPostage()); // 邮费
        tvOrderId.setText("订单号: " + data.getMallCustomerOrder().getId());
        tvOrderDate.setText("下单日期: " + data.getMallCustomerOrder().getCreateDate());
        if (data.getMallCusAddress() != null) {
            tvName.setText(data.getMallCusAddress().getName());
            tvPhone.setText(data.getMallCusAddress().getPhoneNum());
            tvAddress.setText("收货地址: " + data.getMallCusAddress().getProvinceName()
                    + data.getMallCusAddress().getCityName() + data.getMallCusAddress().getZoneName() +
                    data.getMallCusAddress().getTownName() + data.getMallCusAddress().getVillageName()
                    + data.getMallCusAddress().getDetail());
        }
        // The store name comes from the first goods item; the code treats the goods list as
        // non-empty.
        tvShopName.setText(data.getMallGoodsList().get(0).getStoreName());
        // Running total used only for the unpaid states; paid states show the server's total
        // amount instead.
        double total = 0;
        // 拼团订单
        if (data.getMallCustomerOrder().getIsGroupon() == 1) {
            // Both values are stored in fields so that resetData and the share link can use them
            // after this method returns.
            groupId = data.getMallCustomerOrder().getGrouponNum();
            // Example: goods user count 5 and order user count 3 give a remainder of 2, shown
            // later by resetData as the number of people still needed.
            groupRemainder = data.getMallGoodsList().get(0).getUserAccount() - data.getMallCustomerOrder()
                    .getUserAccount();
            // Group status 0 and 4 are handled here. Status 1 and 2 also show the group panel and
            // fetch avatars ("1" keeps the countdown visible, "2" hides it). Status 3 hides the
            // buttons and, like 1 and 2, lets dealGroupOrderStatues set the remaining fields from
            // the order status.
            switch (data.getMallCustomerOrder().getGrouponStatus()) {
                case 0:
                    rlButtonLayout.setVisibility(View.VISIBLE);
                    tvState.setText("拼团: 待付款");
                    // Unpaid group order: total is the group price times quantity for each item;
                    // for example 2 × 19.9 plus 1 × 10 gives 49.8.
                    for (int i = 0; i < data.getMallGoodsList().size(); i++) {
                        total += data.getMallGoodsList().get(i).getGrouponPrice() * data.getMallGoodsList().get(i)
                                .getNum();
                    }
                    tvStateTitle.setText("待支付:");
                    tvYellowBtn.setVisibility(View.GONE);
                    tvPrice.setText("￥" + AppUtils.doubleToString(total));
                    orderGoodsAdapter.setType(0);
                    break;
                // No state text is set in this branch; dealGroupOrderStatues sets it from the
                // regular order status.
                case 1:
                    lltGroupUserInfo.setVisibility(View.VISIBLE); // 显示拼团信息
                    dealGroupOrderStatues();
                    getGroupUserPicInfo("1"); // 获取用户头像信息
                    break;
                case 2:
                    lltGroupUserInfo.setVisibility(View.VISIBLE); // 显示拼团信息 但不显示剩余人数
                    dealGroupOrderStatues();
                    getGroupUserPicInfo("2"); // 获取用户头像信息
                    break;
                case 3:
                    rlButtonLayout.setVisibility(View.GONE);
                    dealGroupOrderStatues();
                    break;
                // Failed group: buttons hidden and the paid total shown as refunded.
                case 4:
                    rlButtonLayout.setVisibility(View.GONE);
                    tvState.setText("拼团: 拼团失败");
                    tvStateTitle.setText("已退款");
                    tvPrice.setText("￥" + data.getMallCustomerOrder().getTotalAmount());
                    orderGoodsAdapter.setType(0);
                    break;
                default:
                    break;
            }
        } else {    // 一般订单
            // Regular orders branch on order status 1 to 5; any other value leaves the state views
            // unchanged, but the goods list is still set below.
            if (data.getMallCustomerOrder().getOrderStatus() == 1) {
                rlButtonLayout.setVisibility(View.VISIBLE);
                tvState.setText("待付款");
                for (int i = 0; i < data.getMallGoodsList().size(); i++) {
                    // A current price of 0 falls back to the original price. For example, an item
                    // at current 0 / original 20 × 2 plus an item at current 15 × 1 gives 40 + 15
                    // = 55.
                    if (data.getMallGoodsList().get(i).getCurrentPrice() == 0) {
                        total += data.getMallGoodsList().get(i).getOriginalPrice() * data.getMallGoodsList().get(i)
                                .getNum();
                    } else {
                        total += data.getMallGoodsList().get(i).getCurrentPrice() * data.getMallGoodsList().get(i)
                                .getNum();
                    }

                }
                tvStateTitle.setText("待支付:");
                tvPrice.setText("￥" + AppUtils.doubleToString(total));
                orderGoodsAdapter.setType(0);
            } else if (data.getMallCustomerOrder().getOrderStatus() == 2) {
                rlButtonLayout.setVisibility(View.VISIBLE);
                tvGreedBtn.setText("确认收货");
                tvYellowBtn.setText("查看物流");
                tvYellowBtn.setVisibility(View.GONE);
                tvState.setText("待收货");
                tvStateTitle.setText("实际支付:");
                tvPrice.setText("￥" + data.getMallCustomerOrder().getTotalAmount());
                orderGoodsAdapter.setType(1);
            } else if (data.getMallCustomerOrder().getOrderStatus() == 3) {
                rlButtonLayout.setVisibility(View.GONE);
                tvState.setText("已完成");
                tvStateTitle.setText("实际支付:");
                tvPrice.setText("￥" + data.getMallCustomerOrder().getTotalAmount());
                orderGoodsAdapter.setType(2);
            } else if (data.getMallCustomerOrder().getOrderStatus() == 4) {
                rlButtonLayout.setVisibility(View.GONE);
                tvState.setText("待发货");
                tvStateTitle.setText("实际支付:");
                tvPrice.setText("￥" + data.getMallCustomerOrder().getTotalAmount());
                orderGoodsAdapter.setType(1);
            } else if (data.getMallCustomerOrder().getOrderStatus() == 5) {
                rlButtonLayout.setVisibility(View.GONE);
                tvState.setText("已退款");
                tvStateTitle.setText("实际支付:");
                tvPrice.setText("￥" + data.getMallCustomerOrder().getTotalAmount());
                orderGoodsAdapter.setType(1);
            }
        }
        // Runs for every branch so that the goods list always appears, using the display type set
        // above.
        orderGoodsAdapter.setData(data.getMallGoodsList());
    }

    /**
     * 处理拼团订单状态
     */
    private void dealGroupOrderStatues() {
        // Reads the stored dataBean rather than a parameter, so setData's caller must have set
        // dataBean before setData runs; getOrderDetailsInfo does this.
        double total = 0;
        // Mirrors the regular-order branches of setData, with group-prefixed labels and the group
        // price for the unpaid total.
        if (dataBean.getMallCustomerOrder().getOrderStatus() == 1) {
            rlButtonLayout.setVisibility(View.VISIBLE);
            tvState.setText("拼团: 待付款");
            for (int i = 0; i < dataBean.getMallGoodsList().size(); i++) {
                total += dataBean.getMallGoodsList().get(i).getGrouponPrice() * dataBean.getMallGoodsList().get(i)
                        .getNum();
            }
            tvStateTitle.setText("待支付:");
            tvYellowBtn.setVisibility(View.GONE);
            tvPrice.setText("￥" + AppUtils.doubleToString(total));
            orderGoodsAdapter.setType(0);
        } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 2) {
            rlButtonLayout.setVisibility(View.VISIBLE);
            tvGreedBtn.setText("确认收货");
            tvYellowBtn.setText("查看物流");
            tvYellowBtn.setVisibility(View.GONE);
            tvState.setText("拼团: 待收货");
            tvStateTitle.setText("实际支付:");
            tvPrice.setText("￥" + dataBean.getMallCustomerOrder().getTotalAmount());
            orderGoodsAdapter.setType(1);
        } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 3) {
            rlButtonLayout.setVisibility(View.GONE);
            tvState.setText("拼团: 已完成");
            tvStateTitle.setText("实际支付:");
            tvPrice.setText("￥" + dataBean.getMallCustomerOrder().getTotalAmount());
            orderGoodsAdapter.setType(2);
        } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 4) {
            // Awaiting shipment keeps the button bar visible but hides both buttons inside it.
            rlButtonLayout.setVisibility(View.VISIBLE);
            tvState.setText("待发货");
            tvStateTitle.setText("实际支付:");
            tvPrice.setText("￥" + dataBean.getMallCustomerOrder().getTotalAmount());
            orderGoodsAdapter.setType(1);

            tvGreedBtn.setVisibility(View.GONE); // 没发货前不显示
            tvYellowBtn.setVisibility(View.GONE);
        } else if (dataBean.getMallCustomerOrder().getOrderStatus() == 5) {
            rlButtonLayout.setVisibility(View.GONE);
            tvState.setText("拼团: 已退款");
            tvStateTitle.setText("实际支付:");
            tvPrice.setText("￥" + dataBean.getMallCustomerOrder().getTotalAmount());
            orderGoodsAdapter.setType(1);
        }
    }

    /**
     * Shows a loading state and posts the token and order id. On success it keeps the raw JSON and
     * data, then redraws the screen.
     */
    private void getOrderDetailsInfo() {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderIdKey, orderId);
        postData(WebConfig.OrderDetailsUrl, map, new Y_NetWorkSimpleResponse<OrderDetailsBean>() {
            @Override
            public void successResponse(OrderDetailsBean bean) {
                dismissNetWorkState();
                // A non-success code shows the server's message and leaves dataBean as it was.
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The whole response is serialized, not just its data part;
                    // ConfirmOrderActivity receives this string.
                    orderInfoJson = new Gson().toJson(bean);
                    dataBean = bean.getData();
                    setData(bean.getData());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                // Failure only removes the loading state; no message is shown here.
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                // This path also removes the loading state and shows the generic network-error
                // toast.
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderDetailsBean.class);
    }

    /**
     * 获取订单费用详情
     */
    private void getOrderCostInfo() {
        // No loading state here, because the details request already shows one and both run at the
        // same time.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // The same order id is sent under the generic id key rather than the order-id key.
        map.put(WebConfig.IdKey, orderId);
        postData(WebConfig.OrderCostDetailsUrl, map, new Y_NetWorkSimpleResponse<OrderCostBean>() {
            @Override
            public void successResponse(OrderCostBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // A success response with no data changes nothing; the cost lines keep their
                    // layout state.
                    if (bean.getData() != null) initCostInfo(bean.getData());
                } else {
                    showToast(bean.getMsg());
                }
            }

            // Failure is ignored entirely for this request.
            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, OrderCostBean.class);
    }

    /**
     * Each of the four amounts is shown only when greater than zero and formatted into its own
     * string resource; zero or negative amounts leave the line untouched.
     */
    private void initCostInfo(OrderCostBean.DataBean bean) {
        if (bean.getRedpacket() > 0) {
            tvRedPacketInfo.setVisibility(View.VISIBLE);
            tvRedPacketInfo.setText(String.format(getResources().getString(R.string.cost_redpactet), bean
                    .getRedpacket()));
        }
        if (bean.getCommission() > 0) {
            tvCommInfo.setVisibility(View.VISIBLE);
            tvCommInfo.setText(String.format(getResources().getString(R.string.cost_comm), bean.getCommission()));
        }
        if (bean.getCoupon() > 0) {
            tvCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText(String.format(getResources().getString(R.string.cost_coupon), bean.getCoupon()));
        }
        if (bean.getCredit() > 0) {
            tvCreditInfo.setVisibility(View.VISIBLE);
            tvCreditInfo.setText(String.format(getResources().getString(R.string.cost_credit), bean.getCredit()));
        }
    }

    /**
     * Posts the order-goods id, the chosen reason and the note text. On success it reloads details
     * and cost and shows the server's message.
     */
    private void postAppRefund(String orderGoodsId, String reasonName, String content) {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // The order-goods id goes under the generic id key; it may be empty when no goods matched
        // in showDialogInfo.
        map.put(WebConfig.IdKey, orderGoodsId);
        map.put(WebConfig.DescriptionKey, reasonName);
        map.put(WebConfig.RemarkKey, content);
        postData(WebConfig.AppReturnUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {
                    // Both reloads are needed because a refund changes the order status shown by
                    // setData and can change the cost lines too.
                    getOrderDetailsInfo();
                    getOrderCostInfo();
                    showToast(entity.getMsg());
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    //确认收货
    private void postReceiptOrder(String orderId) {
        // Posts receipt for the given order. On success it reloads only the details, since receipt
        // changes the status but not the cost lines.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderIdKey, orderId);
        postData(WebConfig.ReceiptOrderUrl, map, new Y_NetWorkSimpleResponse<BaseEntity>() {
            @Override
            public void successResponse(BaseEntity entity) {
                dismissNetWorkState();
                if (entity.getCode() == WebConfig.SuccessCode) {
                    getOrderDetailsInfo();
                    showToast("确认收货成功");
                } else {
                    showToast(entity.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * 获取用户头像信息（拼团）
     */
    private void getGroupUserPicInfo(final String status) {
        // Requests the group's members using groupId, which setData stores before calling this.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.IdKey, groupId);
        postData(WebConfig.GroupUserInfo, map, new Y_NetWorkSimpleResponse<GroupUserBean>() {
            @Override
            public void successResponse(GroupUserBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The status string passed in is forwarded so resetData can tell the
                    // in-progress case ("1") from the completed case ("2").
                    if (bean.getData() != null) resetData(bean, status);
                } else {
                    ToastView.showToast(bean.getMsg(), OrderDetailsActivity.this);
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {
                // Unlike the other requests, this one shows the network-error toast on failure
                // too.
                ToastView.showToast(getResources().getString(R.string.msg_networkerr), OrderDetailsActivity.this);
            }

            @Override
            public void endResponse() {
                ToastView.showToast(getResources().getString(R.string.msg_networkerr), OrderDetailsActivity.this);
            }
        }, GroupUserBean.class);
    }

    /**
     * Any exception while building the list, such as missing user or end-date data, ends in the
     * network-error toast and leaves the grid as it was.
     */
    private void resetData(GroupUserBean bean, String status) {
        try {
            GroupUserBean.DataBean.GrouponsBean.UserBeanX userBean = new GroupUserBean.DataBean.GrouponsBean
                    .UserBeanX();
            // A new list is made on every call, so repeated loads do not duplicate avatars.
            userBeanXs = new ArrayList<>();
            // The first entry is built from the response's top-level user, which the loop comment
            // below treats as the group opener.
            userBean.setHeadImgUrl(bean.getData().getUser().getHeadImgUrl());

            // For status "1" the countdown is visible and the text shows groupRemainder. Any other
            // status hides the countdown and shows the group-success text.
            if (status.equals("1")) {
                cdtRemainder.setVisibility(View.VISIBLE); // 显示剩余时间view
                // Starts counting from end date minus now; see getRemainderTime for the
                // parse-failure and past-date cases.
                cdtRemainder.start(getRemainderTime(bean.getData().getEndDate())); // 设置剩余时间
                // 设置拼团状态
                tvGroupStatus.setText(String.format(getResources().getString(R.string.group_remainder_user_numb),
                        groupRemainder + ""));
            } else {
                cdtRemainder.setVisibility(View.GONE); // 隐藏剩余时间view
                cdtRemainder.start(getRemainderTime(bean.getData().getEndDate()));
                tvGroupStatus.setText("拼团成功");
            }
            userBeanXs.add(userBean);
            // A null groupon list leaves only the opener in the grid.
            if (bean.getData().getGroupons() != null) {
                // 获取除开团人之外其余参与人头像
                for (int i = 0; i < bean.getData().getGroupons().size(); i++) {
                    GroupUserBean.DataBean.GrouponsBean.UserBeanX user = bean.getData().getGroupons().get(i).getUser();
                    userBeanXs.add(user);
                }
            }

            // The list is passed both to the constructor and to setData before the adapter is
            // attached to the grid.
            groupUserPicAdapter = new GroupUserPicAdapter(this, userBeanXs);
            groupUserPicAdapter.setData(userBeanXs);
            gvGroupUser.setAdapter(groupUserPicAdapter);
        } catch (Exception e) {
            // Reports any failure here with the same network-error message the request callbacks
            // use.
            ToastView.showToast(getResources().getString(R.string.msg_networkerr), this);
        }
    }

    /**
     * 计算剩余时间
     *
     * @param timeString 后台返回的时间
     * @return 剩余时间
     */
    private long getRemainderTime(String timeString) {
        // Both start at 0, so a parse failure returns 0 instead of throwing.
        long endDate = 0, millis = 0;
        try {
            endDate = AppUtils.stringToLong(timeString);
            // Milliseconds left until the end date. An end date already in the past gives a
            // negative value; for example, an end 60 000 ms ago yields -60000.
            millis = endDate - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }
}
