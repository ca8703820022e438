/*
 * Runs the confirm-and-pay screen for one existing order, whose id arrives in the launching
 * intent. The order-details response is turned into a ConfirmOrderDetailsShowBean with a single
 * entry, and the adapter shows it. The user's coupons (per goods row), red packets, credit balance
 * and credit-sale eligibility are each fetched by separate requests into shared fields. Adapter
 * callbacks and dialogs write red packets, coupons and credits into confirmOrderBean, and after
 * each change getPrice recomputes the amount shown on the buy button. The buy button leads to pay,
 * which rebuilds the amount per entry and calls postPay; the result arrives as a direct server
 * answer, a Pingpp activity result or, for WeChat, a WeiXinCodeEvent over EventBus.
 */
package com.prireren.xhxappshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.mine.AccountDetailsActivity;
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.adapter.ConfirmOrderAdapter;
import com.prireren.xhxappshop.adapter.base.ItemControlClickListener;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AddressBean;
import com.prireren.xhxappshop.entity.ConfirmOrderDetailsShowBean;
import com.prireren.xhxappshop.entity.CreditBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.OrderPayBean;
import com.prireren.xhxappshop.entity.PayBean;
import com.prireren.xhxappshop.entity.SellerCouponBean;
import com.prireren.xhxappshop.entity.UserRedPacket;
import com.prireren.xhxappshop.entity.WhiteBarBean;
import com.prireren.xhxappshop.entity.WxPayBean;
import com.prireren.xhxappshop.event.WeiXinCodeEvent;
import com.prireren.xhxappshop.event.base.BaseEvent;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.LogerUtils;
import com.prireren.xhxappshop.utils.MD5Utils;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.view.ConfirmDialog;
import com.prireren.xhxappshop.view.RedPackListDialog;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * @Description: 确认订单支付
 */

public class PushPayActivity extends BaseActivity {

    /**
     * Request code passed to startAct when opening AddressActivity; onActivityResult matches it to
     * apply the picked address.
     */
    public static final int SelectAddress = 1;//选择地址

    /**
     * The user's red packets, replaced wholesale by the server list in postUserRedPacketData and
     * shared with redPackListDialog. Each item's click flag marks the one chosen red packet, and
     * pay reads that flag. While the list is empty, resetRedPackList only shows a toast.
     */
    private List<UserRedPacket.DataBean> redPackList;

    private ConfirmOrderAdapter confirmOrderAdapter;
    /**
     * Working model for the screen: getOrderListInfo builds one entry from the order, and the
     * adapter callbacks add the chosen red packet, coupons and credits. getPrice and pay both read
     * it, so it must exist before any price or pay call.
     */
    private ConfirmOrderDetailsShowBean confirmOrderBean;
    /**
     * Parsed back from orderInfoJson in initConfirmOrderBean, not from the network bean itself.
     */
    private OrderDetailsBean orderBean;

    private ConfirmDialog inputPwdDialog;//输入密码
    /**
     * Text from the password dialog. postPay sends its MD5 only for pay types 1 and 2; it stays
     * empty until that dialog is confirmed.
     */
    private String pwd = "";
    private ConfirmDialog inputCreditDialog;//输入积分
    private List<AddressBean.DataBean> addressBeanList;
    /**
     * Starts as the order's own address id, is overwritten by the address picker result, and is
     * sent with every pay request.
     */
    private String addressId = "";
    private ConfirmDialog confirmDialog;

    private String orderInfoJson = "";
    /**
     * Last amount shown on the buy button, already rounded by AppUtils.doubleToString; pay
     * computes its own per-entry amounts and does not read this field.
     */
    private double price = 0.00;
    /**
     * Credits still free to use: set from the server balance, then lowered by each credit amount
     * committed in resetCredit.
     */
    private int credit = 0;
    private RedPackListDialog redPackListDialog;

    private ListView islvListView;
    private TextView tvBuyBtn, tvCredit, tvName, tvPhone, tvAddress;
    private RelativeLayout rlWX, rlAlipay, rlBT, rlBank, rlYKT;
    /**
     * Check marks for the pay rows; changePayView keeps at most one of them visible.
     */
    private ImageView ivWXClick, ivAlipayClick, ivBankClick, ivYKTClick, ivBTClick;
    //支付方式: 1一卡通, 2赊销, 5微信, 6支付宝, 7银行卡; 默认一卡通
    private int payType = 1;
    private String totalKey;
    private TextView tvOtherPayBtn;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_push_pay);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();
        setTitleBarViewTitle(R.string.confirm_info);
        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Local));
        // Views looked up with true here are exactly the ones widgetClick handles; the false ones
        // are only read or written.
        findViewById(R.id.rl_AddressLayout, true);
        tvName = findViewById(R.id.tv_Name, false);
        tvPhone = findViewById(R.id.tv_Phone, false);
        tvAddress = findViewById(R.id.tv_Address, false);
        islvListView = findViewById(R.id.islv_ListView, false);
        tvBuyBtn = findViewById(R.id.tv_BuyBtn, true);
        tvCredit = findViewById(R.id.tv_Credit, false);
        rlBT = findViewById(R.id.rl_BT, true);
        rlAlipay = findViewById(R.id.rl_Alipay, true);
        rlWX = findViewById(R.id.rl_WX, true);
        rlBank = findViewById(R.id.rl_Bank, true);
        rlYKT = findViewById(R.id.rl_YKT, true);

        ivAlipayClick = findViewById(R.id.iv_AlipayClick, false);
        ivWXClick = findViewById(R.id.iv_WXClick, false);
        ivBankClick = findViewById(R.id.iv_BankClick, false);
        ivYKTClick = findViewById(R.id.iv_YKTClick, false);
        ivBTClick = findViewById(R.id.iv_BTClick, false);

        addressBeanList = new ArrayList<>();

        redPackList = new ArrayList<>();

        // The order id from the intent drives the detail request, whose success path builds
        // confirmOrderBean and fills the adapter.
        String orderId = getIntent().getStringExtra(WebConfig.OrderIdKey);

        getOrderListInfo(orderId);

        // Adapter starts with no data; setData is called once the order, coupons, red packets or
        // credits change.
        confirmOrderAdapter = new ConfirmOrderAdapter(this, null);
        islvListView.setAdapter(confirmOrderAdapter);


        inputPwdDialog = new ConfirmDialog(this);
        inputPwdDialog.setTvTitle("请输入一卡通密码");
        inputPwdDialog.setInputMode();
        inputPwdDialog.setInputType(1);

        //使用积分
        inputCreditDialog = new ConfirmDialog(this);
        inputCreditDialog.setTvTitle("请输入积分");
        inputCreditDialog.setInputMode();
        inputCreditDialog.setInputType(2);


        //可用红包列表
        redPackListDialog = new RedPackListDialog(this);

        confirmDialog = new ConfirmDialog(this);

        // Three independent requests: red packets fill redPackList, credits set credit and
        // tvCredit, and credit-sale info may reveal rlBT.
        postUserRedPacketData();
        postQueryCredit();
        getWhiteBarInfo();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, and EventBus throws if the same
        // subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one DataBean from the order: its id and postage, plus one goods row per mall goods
     * item. Each row takes the item's num as amount, and the order's sellerId is copied onto the
     * goods.
     */
    private void initConfirmOrderBean() {
        orderBean = new Gson().fromJson(orderInfoJson, OrderDetailsBean.class);
        confirmOrderBean = new ConfirmOrderDetailsShowBean();
        List<ConfirmOrderDetailsShowBean.DataBean> list = new ArrayList<>();
        ConfirmOrderDetailsShowBean.DataBean dataBean = new ConfirmOrderDetailsShowBean.DataBean();
        dataBean.setId(orderBean.getData().getMallCustomerOrder().getId());
        dataBean.setPostage(orderBean.getData().getMallCustomerOrder().getPostage());
        List<ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean> list_goods = new ArrayList<>();
        for (int i = 0; i < orderBean.getData().getMallGoodsList().size(); i++) {
            ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean orderGoodsBean = new ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean();
            orderGoodsBean.setAmount(orderBean.getData().getMallGoodsList().get(i).getNum());
            orderGoodsBean.setMallGoods(orderBean.getData().getMallGoodsList().get(i));
            orderGoodsBean.getMallGoods().setSellerId(orderBean.getData().getMallCustomerOrder().getSellerId());
            list_goods.add(orderGoodsBean);
        }
        dataBean.setOrderGoods(list_goods);
        list.add(dataBean);
        confirmOrderBean.setData(list);

        // Entry total is unit price times amount summed over rows, using currentPrice unless it is
        // 0, then originalPrice. Example: a row with current 0, original 20, amount 3 adds 60; a
        // row with current 15, amount 2 adds 30; total 90. Postage is not included here.
        for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
            double total = 0.00;
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getCurrentPrice() == 0) {
                    total += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getOriginalPrice() * confirmOrderBean.getData().get(i).getOrderGoods().get(j).getAmount();
                } else {
                    total += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getCurrentPrice() * confirmOrderBean.getData().get(i).getOrderGoods().get(j).getAmount();
                }
            }
            confirmOrderBean.getData().get(i).setTotal(total);
        }


    }

    /**
     * Amount to pay equals entry totals minus the chosen red packet, minus coupon prices, minus
     * credits/100, minus the adapter's commission, plus postage of the first entry. It is clamped
     * at zero and rounded. Example: total 90, red packet 5, coupon 10, 250 credits (2.50),
     * commission 0, postage 8 gives 80.5.
     */
    private void getPrice() {
        price = 0.00;
        double redpackTotal = 0;
        double coponTotal = 0;
        int credits = 0;
        for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
            price += confirmOrderBean.getData().get(i).getTotal();
            redpackTotal += confirmOrderBean.getData().get(i).getRedPackTotal();
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                coponTotal += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponPrice();
                credits += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits();
            }
        }
        LogerUtils.debug("redpackTotal=" + redpackTotal+"");
        LogerUtils.debug("coponTotal=" + coponTotal+"");
        LogerUtils.debug("credits=" + credits+"");



        price -= redpackTotal;
        price -= coponTotal;
        price -= (credits / 100.00);//减去使用的积分

        price -= confirmOrderAdapter.getCommisionUsed();//减去佣金

        //邮费
        price+=confirmOrderBean.getData().get(0).getPostage();

        // Clamping happens after postage is added, so postage can absorb discounts. If discounts
        // exceed goods by 3 and postage is 8, the result is 5.
        if (price < 0) {
            price = 0;
        }

        this.price = AppUtils.doubleToString(price);
        tvBuyBtn.setText(getString(R.string.pay_now) + "(\uffe5" + price + ")");
    }


    /**
     * Only a WeiXinCodeEvent in PaySuccess state reacts; other events and other WeChat states
     * leave the screen unchanged.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        //微信支付结果
        if (event instanceof WeiXinCodeEvent) {
            if (((WeiXinCodeEvent) event).getAuthorizationState() == WeiXinCodeEvent.AuthorizationState.PaySuccess) {//支付成功
                showPaySuccess();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_BuyBtn:
                // Disabled until a pay response or the password dialog's cancel re-enables it, so
                // repeated taps cannot start several payments.
                tvBuyBtn.setEnabled(false);
                // These types go straight to pay; any other type, such as 1 or 2, first asks for
                // the password, whose confirm button calls pay.
                if (payType == 3 || payType == 4 || payType == 5 || payType == 6 || payType == 7) {
                    pay();
                } else {
                    inputPwdDialog.show();
                }

                break;
            case R.id.rl_YKT:
                changePayView(1);
                break;
            case R.id.rl_WX:
                changePayView(5);
                break;
            case R.id.rl_Bank:
                changePayView(7);
                break;
            case R.id.rl_Alipay:
                changePayView(6);
                break;
            case R.id.rl_BT:
                changePayView(2);
                break;
            // Opens the address list with type 1 and waits for a result under SelectAddress.
            case R.id.rl_AddressLayout: {
                Bundle bundle = new Bundle();
                bundle.putInt(StringConfig.TypeKey, 1);
                startAct(AddressActivity.class, bundle, SelectAddress);
            }
                break;
            case R.id.tv_OtherPayBtn:
                // Joins all entry ids with commas, with no trailing comma; two entries "a" and "b"
                // give "a,b" and one entry gives just its id. This screen then finishes.
                String orderIds = "";
                for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
                    if (i == confirmOrderBean.getData().size() - 1) {
                        orderIds += (confirmOrderBean.getData().get(i).getId());
                    } else {
                        orderIds += (confirmOrderBean.getData().get(i).getId() + ",");
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString(WebConfig.OrderIdKey, orderIds);
                startAct(OtherPayActivity.class, bundle);
                finish();
                break;
        }
    }

    /**
     * Hides every check mark, then shows the one for mode. An unlisted mode leaves none visible
     * but is still stored as payType.
     */
    private void changePayView(int mode) {
        ivAlipayClick.setVisibility(View.GONE);
        ivWXClick.setVisibility(View.GONE);
        ivBankClick.setVisibility(View.GONE);
        ivYKTClick.setVisibility(View.GONE);
        ivBTClick.setVisibility(View.GONE);
        switch (mode) {
            case 6:
                ivAlipayClick.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivWXClick.setVisibility(View.VISIBLE);
                break;
            case 7:
                ivBankClick.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivYKTClick.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivBTClick.setVisibility(View.VISIBLE);
                break;
        }
        payType = mode;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // First listener cancels and re-enables the buy button; the second stores the typed
        // password and pays. This must run after initData, which creates the dialog and the
        // adapter.
        inputPwdDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBuyBtn.setEnabled(true);
                inputPwdDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwd = inputPwdDialog.getEtContent();
                inputPwdDialog.dismiss();
                pay();
            }
        });


        confirmOrderAdapter.setItemClickListener(new ItemControlClickListener() {
            @Override
            public void onClick(int position, int childPos, String action, String type, String extra) {
                //使用红包、优惠券或积分
                if (type.equals("updatepayredpack")) {
                    // action and extra are passed through from the adapter: for credits, action is
                    // the number text used by resetCredit; for coupons, extra is the customer
                    // coupon id to select.
                    resetRedPackList(position, childPos, action, extra);
                } else if (type.equals("updatepaycoupon")) {
                    resetCouponList(position, childPos, action, extra);
                } else if (type.equals("updatepaycredit")) {
                    resetCredit(position, childPos, action);
                }
                // The red packet and credit paths only open dialogs, so this call sees the state
                // before the user chooses; their dialog handlers call getPrice again after
                // applying the choice.
                getPrice();
            }
        });


    }

    /**
     * 积分
     */
    private void resetCredit(final int position, final int childPos, final String val) {
        // val is added to credit before the dialog opens and subtracted again on every path that
        // commits nothing. Example: credit 300, val "200" gives 500 while open; committing 300
        // leaves 200. Entering 0 clears the goods' credits and keeps val added. Listeners are set
        // anew on each call because they capture position, childPos and val.
        credit += Integer.valueOf(val);
        inputCreditDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                credit = credit - Integer.valueOf(val);
                inputCreditDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputCreditDialog.getEtContent().isEmpty()) {
                    credit = credit - Integer.valueOf(val);
                    inputCreditDialog.dismiss();
                    return;
                }
                int useCredit = Integer.valueOf(inputCreditDialog.getEtContent());


                //最低使用
                int limitUseCredit = confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getMallGoods().getNeedCredit();
                //最高使用
                double price = confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getMallGoods().getCurrentPrice() == 0 ? confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getMallGoods().getOriginalPrice() : confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getMallGoods().getCurrentPrice();
                // Upper limit is unit price times the goods' convertRate times 100, truncated to
                // int. Example: price 12.5 and rate 0.2 give 250 credits, which getPrice turns
                // into 2.50 off.
                int maxUseCredit = (int) (price * confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getMallGoods().getConvertRate() * 100);
                LogerUtils.debug("maxUseCredit="+maxUseCredit);


                // Checks run in order: 0 clears, then the goods minimum, then the maximum, then
                // the free balance; only a value passing all of them is stored on the goods and
                // taken from credit.
                if (useCredit==0){
                    confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setCredits(useCredit);
                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                } else if (useCredit < limitUseCredit) {
                    credit = credit - Integer.valueOf(val);
                    showToast("该商品最低使用积分为" + limitUseCredit);
                } else if (useCredit>maxUseCredit){
                    credit = credit - Integer.valueOf(val);
                    showToast("该商品最高使用积分为" + maxUseCredit);
                } else if (useCredit > credit) {
                    credit = credit - Integer.valueOf(val);
                    showToast("超出可使用积分范围");
                } else {
                    credit = credit - useCredit;
                    confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setCredits(useCredit);
                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                }
                inputCreditDialog.dismiss();
                getPrice();
            }
        });
        inputCreditDialog.show();
    }

    /**
     * 重置优惠券数据
     */
    private void resetCouponList(int position, int childPos, String action, String extra) {
        //优惠券清除前一个的选中
        if (!confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getCoponId().isEmpty()) {
            // If the goods row already holds a coupon, that coupon is first unselected in every
            // other row's list, at its first match per list, while the row's own list is skipped.
            String selectTag = confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).getCoponId();
            for (int n = 0; n < confirmOrderBean.getData().size(); n++) {
                for (int j = 0; j < confirmOrderBean.getData().get(n).getOrderGoods().size(); j++) {
                    if (confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals() == null) {
                        continue;
                    }
                    for (int m = 0; m < confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals().size(); m++) {
                        if (n == position && j == childPos) {
                            continue;
                        }
                        if (confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals().get(m).getValName().equals(selectTag)) {
                            confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals().get(m).setSelect(false);
                            break;
                        }
                    }
                }
            }
        }
        //优惠券选中可用列表
        KeyVal check = null;
        // Looks up the KeyVal whose valName equals extra. postCuscouponList stores the coupon id
        // in valName, the title in keyName and the value text in msg. extra must match some
        // coupon, because the lines after this loop read check directly.
        for (int n = 0; n < confirmOrderBean.getData().size(); n++) {
            for (int j = 0; j < confirmOrderBean.getData().get(n).getOrderGoods().size(); j++) {
                if (confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals() == null) {
                    continue;
                }
                for (int m = 0; m < confirmOrderBean.getData().get(n).getOrderGoods().get(j).getKeyVals().size(); m++) {
                    if (confirmOrderBean.getData().get(position).getOrderGoods().get(j).getKeyVals().get(m).getValName().equals(extra)) {
                        check = confirmOrderBean.getData().get(position).getOrderGoods().get(j).getKeyVals().get(m);
                        break;
                    }
                }
            }
        }
        // The coupon's value text becomes the row's coupon price, and getPrice and pay subtract it
        // once per row.
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setCoponId(check.getValName());
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setCoponMsg(check.getKeyName());
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setCoponPrice(Double.valueOf(check.getMsg()));
        //可用列表选中
        for (int z = 0; z < confirmOrderBean.getData().size(); z++) {
            // Marks the newly chosen coupon as selected in every other row's list; rows without a
            // coupon list (null) are skipped.
            for (int j = 0; j < confirmOrderBean.getData().get(z).getOrderGoods().size(); j++) {
                if (confirmOrderBean.getData().get(z).getOrderGoods().get(j).getKeyVals() == null) {
                    continue;
                }
                for (int m = 0; m < confirmOrderBean.getData().get(z).getOrderGoods().get(j).getKeyVals().size(); m++) {
                    if (z == position && j == childPos) {
                        continue;
                    }
                    if (confirmOrderBean.getData().get(z).getOrderGoods().get(j).getKeyVals().get(m).getValName().equals(check.getValName())) {
                        confirmOrderBean.getData().get(z).getOrderGoods().get(j).getKeyVals().get(m).setSelect(true);
                    }
                }
            }
        }
        confirmOrderAdapter.setData(confirmOrderBean.getData());
    }

    /**
     * 重置红包数据
     */
    private void resetRedPackList(final int position, final int childPos, String action, String extra) {
        // With no red packets loaded, only a toast is shown and the dialog stays closed.
        if (redPackList.size() == 0) {
            showToast("暂无红包");
            return;
        }

        // position is the entry index from the adapter, while position1 is the index in
        // redPackList picked in the dialog; StringConfig.add selects and any other action
        // deselects.
        redPackListDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position1, String message, String action) {
                LogerUtils.debug(redPackList.get(position1).getId());
                if (action.equals(StringConfig.add)) {
                    resetRedPacktData(position, position1, true);
                } else {
                    resetRedPacktData(position, position1, false);
                }
                redPackListDialog.dismiss();
                getPrice();
            }
        });
        redPackListDialog.show();

    }

    /**
     * Resets the entry's red packet list and total before applying, so an entry never carries more
     * than one red packet. Example: picking index 2 of three clears the flags on 0 and 1, stores
     * pack 2 and its value as the total. Deselecting leaves the list empty and the total 0.
     */
    private void resetRedPacktData(int position, int position1, boolean status) {

        confirmOrderBean.getData().get(position).getRedPackBeanList().clear();
        confirmOrderBean.getData().get(position).setRedPackTotal(0);

        for (int i = 0; i < redPackList.size(); i++) {
            if (i == position1) {
                redPackList.get(position1).setClick(status);
                if (status) {
                    redPackListDialog.setAdapterData(redPackList);
                    UserRedPacket.DataBean bean = redPackList.get(position1);
                    // The stored bean is the same object as the redPackList item, so its click
                    // flag is already true when pay checks it.
                    confirmOrderBean.getData().get(position).getRedPackBeanList().add(bean);
                    confirmOrderBean.getData().get(position).setRedPackTotal(bean.getValue());
                    confirmOrderAdapter.setData(confirmOrderBean.getData());

                } else {
                    confirmOrderBean.getData().get(position).getRedPackBeanList().clear();
                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                }
            } else {
                redPackList.get(i).setClick(false);
                confirmOrderAdapter.setData(confirmOrderBean.getData());
            }
        }

    }

    /**
     * Sends one pay request per entry, with that entry's red packet, coupon and credit lists
     * serialized by Gson. Empty lists become "[]", and postPay leaves those out.
     */
    private void pay() {
        for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
            List<OrderPayBean.RedPackInfo> redPackInfos = new ArrayList<>();
            List<OrderPayBean.CouponInfo> couponInfos = new ArrayList<>();
            List<OrderPayBean.CreditInfo> creditInfos = new ArrayList<>();

            double price1 = confirmOrderBean.getData().get(i).getTotal();
            double redpackTotal = confirmOrderBean.getData().get(i).getRedPackTotal();
            double coponTotal = 0;
            int credits = 0;

            // Red packet j is paired with goods row j; with at most one red packet per entry, it
            // is tied to the first goods row.
            for (int j = 0; j < confirmOrderBean.getData().get(i).getRedPackBeanList().size(); j++) {
                if (confirmOrderBean.getData().get(i).getRedPackBeanList().get(j).isClick()) {
                    OrderPayBean.RedPackInfo bean = new OrderPayBean.RedPackInfo();
                    bean.setUserRedpacketId(confirmOrderBean.getData().get(i).getRedPackBeanList().get(j).getId());
                    bean.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    redPackInfos.add(bean);
                }
            }
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                coponTotal += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponPrice();
                credits += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits();

                if (!confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponId().isEmpty()) {
                    OrderPayBean.CouponInfo bean = new OrderPayBean.CouponInfo();
                    bean.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    bean.setCustomerCouponId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponId());
                    bean.setSize(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getKeyName());
                    bean.setColor(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getValueName());
                    couponInfos.add(bean);
                }

                if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits() != 0) {
                    OrderPayBean.CreditInfo bean = new OrderPayBean.CreditInfo();
                    bean.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    bean.setCredit(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits());
                    bean.setColor(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getValueName());
                    bean.setSize(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getKeyName());
                    creditInfos.add(bean);
                }
            }
            // Same formula as getPrice, but per entry: commission is taken only from the first
            // entry and each entry adds its own postage. The result is clamped at zero and rounded
            // before sending.
            price1 -= redpackTotal;
            price1 -= coponTotal;
            price1 -= (credits / 100.00);//减去使用的积分
            price1 -= i == 0 ? confirmOrderAdapter.getCommisionUsed() : 0;//佣金只扣除一次
            price1 += confirmOrderBean.getData().get(i).getPostage();//邮费
            if (price1 < 0) {
                price1 = 0;
            }
            price1 = AppUtils.doubleToString(price1);
            postPay(confirmOrderBean.getData().get(i).getId(), confirmOrderAdapter.getMessage(), price1, new Gson().toJson(redPackInfos), new Gson().toJson(creditInfos), new Gson().toJson(couponInfos), i);
        }

    }


    /**
     * 付款成功
     */
    private void showPaySuccess() {
        // The dialog is shared, so its listeners are replaced on each call. The first listener
        // closes this screen; the second opens account details and then closes it.
        showToast(getString(R.string.msg_payout));
        confirmDialog.setTvContent(getString(R.string.msg_to_account_details));
        confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(AccountDetailsActivity.class);
                finish();
            }
        });
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address is applied only when the picker returns RESULT_OK with data; backing out
        // keeps the previous address and addressId.
        if (requestCode == SelectAddress && resultCode == RESULT_OK && data != null) {
            addressId = data.getStringExtra(StringConfig.IdKey);
            tvName.setText(data.getStringExtra(StringConfig.NameKey));
            tvPhone.setText(data.getStringExtra(StringConfig.PhoneKey));
            tvAddress.setText(data.getStringExtra(StringConfig.AddressKey));
        }
//Ping++支付回调
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Pingpp reports the outcome in the pay_result extra: success opens the success
            // dialog, fail and cancel show their messages, and any other value shows error_msg.
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                switch (result) {
                    case "success":
                        showPaySuccess();
                        break;
                    case "fail":
                        showToast(getString(R.string.msg_fa));
                        String errorMsg = data.getExtras().getString("extra_msg");
                        int extraCode = data.getExtras().getInt("extra_code");
                        LogerUtils.debug("extraCode=" + extraCode + ", error_msg=" + data.getExtras().getString("error_msg"));
                        break;
                    case "cancel":
                        showToast(getString(R.string.msg_paycance));
                        break;
                    default:
                        showToast(data.getExtras().getString("error_msg"));
                        break;
                }
            }
        }

    }


    /**
     * 订单详情
     */
    private void getOrderListInfo(String orderId) {
        // On success, the address labels are filled by joining province, city, zone, town, village
        // and detail with no separators. The bean is then serialized and rebuilt into
        // confirmOrderBean, and a coupon request is sent for each goods row.
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderIdKey, orderId);
        postData(WebConfig.OrderDetailsUrl, map, new Y_NetWorkSimpleResponse<OrderDetailsBean>() {
            @Override
            public void successResponse(OrderDetailsBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    addressId = bean.getData().getMallCustomerOrder().getAddressId();
                    tvName.setText(bean.getData().getMallCusAddress().getName());
                    tvPhone.setText(bean.getData().getMallCusAddress().getPhoneNum());
                    tvAddress.setText(bean.getData().getMallCusAddress().getProvinceName() + bean.getData().getMallCusAddress().getCityName() + bean.getData().getMallCusAddress().getZoneName() + bean.getData().getMallCusAddress().getTownName() + bean.getData().getMallCusAddress().getVillageName() + bean.getData().getMallCusAddress().getDetail());
                    orderInfoJson = new Gson().toJson(bean);
                    initConfirmOrderBean();
                    confirmOrderBean.getData().get(0).setPostage(bean.getData().getMallCustomerOrder().getPostage());

                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                    for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
                        for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                            postCuscouponList(i, j, confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                        }
                    }
                    // Runs before the coupon responses arrive, which is harmless because no coupon
                    // is applied until the user picks one.
                    getPrice();
                } else {
                    showToast(bean.getMsg());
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
        }, OrderDetailsBean.class);
    }

    /**
     * 获取用户可用优惠券
     */
    private void postCuscouponList(final int position, final int childPos, final String goodsId) {
        // Each call shows the loading state, so one per goods row is started. A response with no
        // coupons leaves the row's list null, and the coupon loops skip null lists.
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", goodsId);
        postData(WebConfig.GetCuscouponListUrl, map, new Y_NetWorkSimpleResponse<SellerCouponBean>() {
            @Override
            public void successResponse(SellerCouponBean bean) {
                dismissNetWorkState();
                if (bean.getCode() == WebConfig.SuccessCode) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        List<KeyVal> list = new ArrayList<>();
                        for (int i = 0; i < bean.getData().size(); i++) {
                            KeyVal val = new KeyVal();
                            val.setValName(bean.getData().get(i).getId());
                            val.setMsg(bean.getData().get(i).getMallSysCoupon().getValue() + "");
                            val.setKeyName(bean.getData().get(i).getMallSysCoupon().getTitle());
                            // The id is the coupon's index in this response; the valName (customer
                            // coupon id) is what selection matching and pay use.
                            val.setId(i);
                            list.add(val);
                        }
                        confirmOrderBean.getData().get(position).getOrderGoods().get(childPos).setKeyVals(list);
                        confirmOrderAdapter.setData(confirmOrderBean.getData());
                    }
                } else {
                    showToast(bean.getMsg());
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
        }, SellerCouponBean.class);
    }


    private void postQueryCredit() {

        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.QueryCreditUrl, map, new Y_NetWorkSimpleResponse<CreditBean>() {
            @Override
            public void successResponse(CreditBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Overwrites credit with the server total, discarding any amount already taken
                    // by resetCredit at the time the response arrives.
                    credit = bean.getData().getTotal();
                    tvCredit.setText("可用积分:" + credit);

                    confirmOrderAdapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, CreditBean.class);

    }

    public void postUserRedPacketData() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetUserRedPacketUrl, map, new Y_NetWorkSimpleResponse<UserRedPacket>() {
            @Override
            public void successResponse(UserRedPacket bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // Replaces the list reference, so the dialog and resetRedPacktData both work
                    // on these server objects from now on.
                    redPackList = bean.getData();
                    redPackListDialog.setAdapterData(bean.getData());
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserRedPacket.class);
    }

    /**
     * 是否支持赊销信息
     */
    private void getWhiteBarInfo() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.getWhiteBarInfoUrl, map, new Y_NetWorkSimpleResponse<WhiteBarBean>() {
            @Override
            public void successResponse(WhiteBarBean bean) {
                if (bean.getCode() == WebConfig.SuccessCode) {
                    // The credit-sale row is only ever made visible here, and only when both the
                    // system flag and the user flag equal 1.
                    if (bean.getData().getIsSysUseIou()==1&&bean.getData().getIsUserUseIou()==1){
                        rlBT.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject object, int code) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, WhiteBarBean.class);
    }

    private void postPay(String orderId, String message, double total, String redPackJson, String creditJson, final String couponJson, final int sellerId) {
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        // Only one-card and credit-sale payments carry the password, sent as its MD5.
        if (payType == 1 || payType == 2) {//一卡通和赊销需要密码
            map.put(WebConfig.PasswordKey, MD5Utils.makeMD5(pwd));
        }
        map.put(WebConfig.AddressIdKey, addressId);
        map.put(WebConfig.OrderIdKey, orderId);
        // Postage always comes from the first entry, whichever order id is being paid.
        map.put("postage", "" + confirmOrderBean.getData().get(0).getPostage());
        if (!message.isEmpty()) {
            map.put(WebConfig.MessageKey, message);
        }
        // Gson writes an empty list as "[]", so each info field is sent only when it has at least
        // one item.
        if (!redPackJson.equals("[]")) {
            map.put(WebConfig.RedPacketInfoKey, redPackJson);
        }
        if (!creditJson.equals("[]")) {
            map.put(WebConfig.CreditInfoKey, creditJson);
        }
        if (!couponJson.equals("[]")) {
            map.put(WebConfig.CouponInfoKey, couponJson);
        }
        map.put("mark", "true");
        // Every type except WeChat goes to OrderPayUrl with total and pay type. WeChat goes to
        // OrderWxPayUrl without them, and the server's prepay data is used for the WeChat request.
        if (payType != 5) {
            map.put(WebConfig.TotalKey, "" + total);
            map.put(WebConfig.PayTypeKey, payType + "");
            postData(WebConfig.OrderPayUrl, map, new Y_NetWorkSimpleResponse<PayBean>() {
                @Override
                public void successResponse(PayBean bean) {
                    // Every callback re-enables the buy button, so a rejected or failed request
                    // can be retried.
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    if (bean.getCode() == WebConfig.SuccessCode) {
                        // One-card and credit-sale are settled by this response itself; the others
                        // receive a charge string that Pingpp.createPayment turns into a payment
                        // screen, whose result returns through onActivityResult.
                        if (payType == 1 || payType == 2) {//一卡通或赊销
                            showPaySuccess();
                            return;
                        }
                        if (payType == 5 || payType == 6 || payType == 7) {//微信支付、支付宝或银行卡
                            Pingpp.DEBUG = LogerUtils.IS_DEBUG;
                            String info = bean.getData().getCharge();
                            totalKey = total + "";
                            LogerUtils.debug("payinfo=" + info);
                            Pingpp.createPayment(PushPayActivity.this, info);
                        }
                    } else {
                        showToast(bean.getMsg());
                    }
                }

                @Override
                public void failResponse(JSONObject object, int code) {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                }

                @Override
                public void endResponse() {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    showToast(getString(R.string.msg_networkerr));

                }
            }, PayBean.class);
        } else {
            //微信支付
            postData(WebConfig.OrderWxPayUrl, map, new Y_NetWorkSimpleResponse<WxPayBean>() {
                @Override
                public void successResponse(WxPayBean bean) {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    if (bean.getCode() == WebConfig.SuccessCode) {
                        // Copies the server's prepay fields into a WeChat PayReq and sends it
                        // through the shared API object; the success path back to this screen is
                        // onEventMainThread receiving PaySuccess.
                        final PayReq request = new PayReq();
                        request.appId = bean.getData().getAppid();
                        request.partnerId = bean.getData().getPartnerid();
                        request.prepayId = bean.getData().getPrepayid();
                        request.packageValue = bean.getData().getPackageX();
                        request.nonceStr = bean.getData().getNoncestr();
                        request.timeStamp = bean.getData().getTimestamp();
                        request.sign = bean.getData().getSign();
                        BaseApplication.mWxApi.sendReq(request);
                    } else {
                        showToast(bean.getMsg());
                    }
                }

                @Override
                public void failResponse(JSONObject object, int code) {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                }

                @Override
                public void endResponse() {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    showToast(getString(R.string.msg_networkerr));
                }
            }, WxPayBean.class);
        }

    }

}
