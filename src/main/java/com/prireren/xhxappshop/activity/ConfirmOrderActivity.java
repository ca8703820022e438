/*
 * Builds the checkout screen for one or more order groups, lets the buyer pick an address, a red
 * packet, per-item coupons, credits and a payment method, keeps the total on the buy button
 * current, and sends one payment request per group. initData builds confirmOrderBean from intent
 * JSON: type 0 carries a ready ConfirmOrderDetailsShowBean, while type 1 or 2 is rebuilt from an
 * OrderDetailsBean into a single group. It then hands the bean's data list to ConfirmOrderAdapter
 * and starts asynchronous requests whose callbacks fill in addresses, red packets, credit balance,
 * commission, user info, coupon lists and the white-bar row. Every selection change mutates
 * confirmOrderBean and ends in getPrice. The buy button leads to pay(), either directly or after
 * the password dialog, which computes each group's price and calls postPay. Completion comes back
 * through postPay callbacks, onActivityResult for Pingpp, or an EventBus WeiXinCodeEvent, and each
 * success path ends in showPaySuccess.
 */
package com.prireren.xhxappshop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.activity.order.OtherPayActivity;
import com.prireren.xhxappshop.activity.order.PaySucceedActivity;
import com.prireren.xhxappshop.adapter.ConfirmOrderAdapter;
import com.prireren.xhxappshop.adapter.base.ItemControlClickListener;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AddressBean;
import com.prireren.xhxappshop.entity.CommisionBean;
import com.prireren.xhxappshop.entity.ConfirmOrderDetailsShowBean;
import com.prireren.xhxappshop.entity.CreditBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.entity.OrderPayBean;
import com.prireren.xhxappshop.entity.PayBean;
import com.prireren.xhxappshop.entity.PostageBean;
import com.prireren.xhxappshop.entity.SellerCouponBean;
import com.prireren.xhxappshop.entity.UserInfoBean;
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
import com.prireren.xhxappshop.view.ToastView;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Request code for AddressActivity; onActivityResult matches it to read back the chosen
     * address, whether the pick started from the address row or from the invalid-address dialog.
     */
    public static final int SelectAddress = 1;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_confirm_order);
    }

    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;

    private ListView islvListView;
    private TextView tvBuyBtn;
    private TextView tvCredit;

    private ImageView ivAlipayClick;
    private ImageView ivWXClick;
    private ImageView ivBankClick;
    private ImageView ivYKTClick;
    private ImageView ivBTClick;

    private RelativeLayout rlAlipay;
    private RelativeLayout rlWX;
    private RelativeLayout rlBank;
    private RelativeLayout rlYKT;
    private RelativeLayout rlBT;

    private ConfirmDialog inputPwdDialog;
    private ConfirmDialog inputCreditDialog;
    private RedPackListDialog redPackListDialog;

    /**
     * Intent TypeID value, 0 by default. It picks the branch in initConfirmOrderBean, is forwarded
     * to PaySucceedActivity as StarTypeKey, and in postPay decides whether success is shown on the
     * first response or only on the last group's response.
     */
    private int type = 0;

    /**
     * Sent as AddressIdKey in every payment request and used to fetch postage. It comes from the
     * default address or from the AddressActivity result, and stays "" if neither supplies one.
     */
    private String addressId = "";
    private String confirmOrderInfoJson = "";
    private String orderInfoJson = "";
    /**
     * Empty or null means a normal order. A non-empty value hides the other-pay button, makes
     * totals use OrigAmount, and routes payment to the group URLs with grouponId attached.
     */
    private String groupBuyId;
    private ConfirmOrderDetailsShowBean confirmOrderBean;
    private OrderDetailsBean orderBean;
    private ConfirmOrderAdapter confirmOrderAdapter;
    private List<AddressBean.DataBean> addressBeanList;
    /**
     * Replaced wholesale by the server list in postUserRedPacketData. The index chosen in
     * redPackListDialog indexes into this list, and resetRedPacktData flips click flags on its
     * entries.
     */
    private List<UserRedPacket.DataBean> redPackList;
    /**
     * Displayed total written by getPrice. postPay copies it into totalKey for the success page,
     * while pay() computes the amount actually sent in a local variable of the same name that
     * shadows this field.
     */
    private double price = 0;

    /**
     * Remaining credit balance, first loaded by postQueryCredit. While the credit dialog is open,
     * resetCredit adds the item's previously applied credits back in, then subtracts whatever ends
     * up applied.
     */
    private int credit = 0;
    private String pwd = "";

    /**
     * Payment method code, starting at 1. changePayView sets it to 1, 2, 5, 6 or 7. Codes 1 and 2
     * need the password dialog and send an MD5 of pwd, 5 takes the WxPayBean path in postPay, and
     * 6 and 7 get a Pingpp charge.
     */
    private int payType = 1;

    private TextView tvOtherPayBtn;
    private TextView btnOtherPay;
    /**
     * Set to false by initAddressList when the default address has an empty town or village. While
     * it is false the buy button only shows showUpdataAddressDialog, until an address is returned
     * from AddressActivity.
     */
    private boolean AddressLegal = true;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible again, and EventBus rejects
        // registering a subscriber that is already registered, so the check is needed.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering only here, rather than in onStop, keeps the activity subscribed while
        // another app is in front, so a payment-success event posted then still reaches
        // onEventMainThread.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();//初始化沉浸式状态栏
        setTitleBarViewTitle(R.string.confirm_info);
        SkinUtils.setViewBackColor(this, findViewById(R.id.iv_Local));

        // The views looked up with true are exactly the ones whose ids widgetClick switches on;
        // display-only views use false.
        findViewById(R.id.rl_AddressLayout, true);
        btnOtherPay = findViewById(R.id.tv_OtherPayBtn, true);
        tvName = findViewById(R.id.tv_Name, false);
        tvPhone = findViewById(R.id.tv_Phone, false);
        tvAddress = findViewById(R.id.tv_Address, false);
        islvListView = findViewById(R.id.islv_ListView,false);
        tvBuyBtn = findViewById(R.id.tv_BuyBtn, true);
        tvCredit = findViewById(R.id.tv_Credit, false);

        rlBT = findViewById(R.id.rl_BT ,true);
        rlAlipay = findViewById(R.id.rl_Alipay, true);
        rlWX = findViewById(R.id.rl_WX ,true);
        rlBank = findViewById(R.id.rl_Bank, true);
        rlYKT = findViewById(R.id.rl_YKT ,true);

        ivAlipayClick = findViewById(R.id.iv_AlipayClick ,false);
        ivWXClick = findViewById(R.id.iv_WXClick ,false);
        ivBankClick = findViewById(R.id.iv_BankClick ,false);
        ivYKTClick = findViewById(R.id.iv_YKTClick, false);
        ivBTClick = findViewById(R.id.iv_BTClick, false);

        addressBeanList = new ArrayList<>();
        redPackList = new ArrayList<>();
        // Must be read before initConfirmOrderBean, because it selects how the bean is built.
        type = getIntent().getIntExtra(StringConfig.TypeID, 0);
        groupBuyId = getIntent().getStringExtra("groupBuy");
        // Runs after btnOtherPay is found, since it sets that button's visibility. It also runs
        // before the adapter is created, because the adapter receives confirmOrderBean.getData()
        // and shares that list.
        initConfirmOrderBean();
        confirmOrderAdapter = new ConfirmOrderAdapter(this,confirmOrderBean.getData());
        islvListView.setAdapter(confirmOrderAdapter);
        // getPrice reads confirmOrderAdapter.getUseRedPacketNum, so it can only run once the
        // adapter exists.
        getPrice();

        // The password dialog's button handlers are attached in initWidget; the credit dialog's
        // handlers are re-attached each time resetCredit opens it.
        inputPwdDialog = new ConfirmDialog(this);
        inputPwdDialog.setTvTitle("请输入一卡通密码");
        inputPwdDialog.setInputMode();
        inputPwdDialog.setInputType(1);

        inputCreditDialog = new ConfirmDialog(this);
        inputCreditDialog.setTvTitle("请输入积分");
        inputCreditDialog.setInputMode();
        inputCreditDialog.setInputType(2);

        redPackListDialog = new RedPackListDialog(this);
        // These requests are asynchronous and may complete in any order. Each callback writes only
        // its own piece of state, such as addressBeanList, redPackList, credit, adapter commission
        // or user flag.
        postGetAddressListUrl();
        postUserRedPacketData();
        postQueryCredit();
        postQueryCommision();
        postUserInfoData();//是否IA
        // One coupon request per goods item across all groups. The (y, i) pair is captured so each
        // response lands on the right OrderGoodsBean; for example, groups with 2 and 1 items issue
        // requests for (0,0), (0,1) and (1,0).
        for(int y=0;y<confirmOrderBean.getData().size();y++) {
            for (int i = 0; i < confirmOrderBean.getData().get(y).getOrderGoods().size(); i++) {
                postCuscouponList(y,i,confirmOrderBean.getData().get(y).getOrderGoods().get(i).getMallGoods().getId());//优惠券集合
            }
        }

        // The white-bar row rlBT is only ever made visible here, when both availability flags
        // equal 1.
        getWhiteBarInfo();
    }

    private void initConfirmOrderBean(){
        // Other-pay is offered only for non-group orders.
        if(TextUtils.isEmpty(groupBuyId))
            btnOtherPay.setVisibility(View.VISIBLE);
        else
            btnOtherPay.setVisibility(View.GONE);

        // Type 0 receives a ready ConfirmOrderDetailsShowBean JSON. Only the first group is
        // flagged to allow red packet and commission, matching getPrice and pay, which apply the
        // typed red-packet amount check, postage and commission against group 0.
        if(type == 0) {
            confirmOrderInfoJson = getIntent().getStringExtra(StringConfig.ConfirmOrderInfoJson);
            confirmOrderBean = new Gson().fromJson(confirmOrderInfoJson,ConfirmOrderDetailsShowBean.class);
            if(confirmOrderBean.getData().get(0)!=null){
                    confirmOrderBean.getData().get(0).setIsPayRedpack(1);
                    confirmOrderBean.getData().get(0).setIsPayComm(1);
            }
        }
        else if(type == 1 || type == 2){
            orderInfoJson = getIntent().getStringExtra(StringConfig.OrderInfoJson);
            orderBean = new Gson().fromJson(orderInfoJson, OrderDetailsBean.class);
            confirmOrderBean = new ConfirmOrderDetailsShowBean();
            List<ConfirmOrderDetailsShowBean.DataBean> beans = new ArrayList<>();
            ConfirmOrderDetailsShowBean.DataBean dataBean = new ConfirmOrderDetailsShowBean.DataBean();
            dataBean.setId(orderBean.getData().getMallCustomerOrder().getId());
            dataBean.setPostage(orderBean.getData().getMallCustomerOrder().getPostage());
            List<ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean> groods = new ArrayList<>();
            // Creates one OrderGoodsBean per MallGoodsList entry and takes OrigAmount from
            // OrderGoodsList at the same index, so the two lists must line up and OrderGoodsList
            // must be at least as long.
            for(int i=0;i<orderBean.getData().getMallGoodsList().size();i++){
                ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean oBean = new ConfirmOrderDetailsShowBean.DataBean.OrderGoodsBean();
                oBean.setAmount(orderBean.getData().getMallGoodsList().get(i).getNum());
                oBean.setMallGoods(orderBean.getData().getMallGoodsList().get(i));
                // Group-buy orders copy the order-level coupon and credit permission flags onto
                // each goods item; otherwise the goods keep the flags they arrived with.
                if(orderBean.getData().getMallCustomerOrder().getIsGroupon() == 1){
                    oBean.getMallGoods().setIsPayCoup(orderBean.getData().getMallCustomerOrder().getIsPayCoup());
                    oBean.getMallGoods().setIsPayCredit(orderBean.getData().getMallCustomerOrder().getIsPayCredit());
                }
                oBean.getMallGoods().setSellerId(orderBean.getData().getMallCustomerOrder().getSellerId());
                oBean.setOrigAmount(orderBean.getData().getOrderGoodsList().get(i).getOrigAmount());
                oBean.setIsGroupon(orderBean.getData().getMallCustomerOrder().getIsGroupon());
                groods.add(oBean);
            }
            dataBean.setOrderGoods(groods);
            // Group-buy orders take the server's commission and red-packet flags, while ordinary
            // orders always allow both (1).
            if(orderBean.getData().getMallCustomerOrder().getIsGroupon() == 1){
                dataBean.setIsPayComm(orderBean.getData().getMallCustomerOrder().getIsPayComm());
                dataBean.setIsPayRedpack(orderBean.getData().getMallCustomerOrder().getIsPayRedpack());
            }
            else{
                dataBean.setIsPayComm(1);
                dataBean.setIsPayRedpack(1);
            }
            beans.add(dataBean);
            confirmOrderBean.setData(beans);
        }

        // Computes each group's Total by folding items through AppUtils.getTotal with the running
        // total, a unit price and the amount. Group buys use OrigAmount; other orders use
        // CurrentPrice, or OriginalPrice when CurrentPrice is 0.
        for(int i=0;i<confirmOrderBean.getData().size();i++){
            double temp = 0;
            if(!TextUtils.isEmpty(groupBuyId)) {
                for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                    temp = AppUtils.getTotal(temp,confirmOrderBean.getData().get(i).getOrderGoods().get(j).getOrigAmount(),confirmOrderBean.getData().get(i).getOrderGoods().get(j).getAmount());
                }
            }else {
                temp = 0;
                for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                    if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getCurrentPrice() == 0) {
                        temp = AppUtils.getTotal(temp, confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getOriginalPrice(),
                                confirmOrderBean.getData().get(i).getOrderGoods().get(j).getAmount());
                    } else {
                        temp = AppUtils.getTotal(temp, confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getCurrentPrice(),
                                confirmOrderBean.getData().get(i).getOrderGoods().get(j).getAmount());
                    }
                }
            }
            confirmOrderBean.getData().get(i).setTotal(temp);
        }
    }

    /**
     * Recomputes the buy-button total from scratch on every call: the sum of group totals, minus
     * red packets, coupons, credits/100 and commission used, plus group 0's postage. For example,
     * totals 100, coupon 10, 500 credits, commission 2, postage 8 and no red packet give
     * 100-10-5-2+8 = 91.
     */
    private void getPrice(){
        price = 0;
        double redPrice = 0;
        double coupPrice = 0;
        // Credits are stored as whole points at 100 per currency unit. The later division by 100.0
        // keeps the fraction, so 150 credits count as 1.5 rather than 1.
        int creditPrice = 0;
        for(int i = 0;i<confirmOrderBean.getData().size();i++){
            price+=confirmOrderBean.getData().get(i).getTotal();
            redPrice+=confirmOrderBean.getData().get(i).getRedPackTotal();
                for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                    coupPrice += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponPrice();
                    creditPrice += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits();
                }
        }
        // A red-packet amount typed in the adapter replaces the summed RedPackTotal of all groups;
        // otherwise the sum is used.
        if(TextUtils.isEmpty(confirmOrderAdapter.getUseRedPacketNum()))
            price = price - redPrice - coupPrice - (creditPrice / 100.0) - confirmOrderAdapter.getCommisionUsed() + confirmOrderBean.getData().get(0).getPostage();
        else
            price = price - Double.parseDouble(confirmOrderAdapter.getUseRedPacketNum()) - coupPrice - (creditPrice / 100.0) - confirmOrderAdapter.getCommisionUsed() + confirmOrderBean.getData().get(0).getPostage();
        // Discounts larger than the goods plus postage would give a negative total, so it is
        // clamped to 0.
        if (price < 0) price = 0;
        price = AppUtils.doubleToString(price);
        tvBuyBtn.setText(getString(R.string.pay_now) + "(￥" + price + ")");
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // TypeKey 1 is passed to AddressActivity, and the result arrives in onActivityResult
            // under SelectAddress.
            case R.id.rl_AddressLayout:
                Bundle bundle = new Bundle();
                bundle.putInt(StringConfig.TypeKey,1);
                startAct(AddressActivity.class, bundle, SelectAddress);
                break;

            // Joins every group id with commas and no trailing comma (ids 11 and 12 give "11,12"),
            // hands the string to OtherPayActivity and closes this screen.
            case R.id.tv_OtherPayBtn:
                String orderIds = "";
                for(int i=0;i<confirmOrderBean.getData().size();i++){
                    if(i==confirmOrderBean.getData().size()-1)
                        orderIds += confirmOrderBean.getData().get(i).getId();
                    else
                        orderIds += confirmOrderBean.getData().get(i).getId() + ",";
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString(WebConfig.OrderIdKey,orderIds);
                startAct(OtherPayActivity.class, bundle1);
                finish();
                break;
            // Each payment row maps to the payType code stored by changePayView.
            case R.id.rl_YKT:
                changePayView(1);
                break;
            case R.id.rl_Alipay:
                changePayView(6);
                break;
            case R.id.rl_WX:
                changePayView(5);
                break;
            case R.id.rl_Bank:
                changePayView(7);
                break;
            case R.id.rl_BT:
                changePayView(2);
                break;
            // The button is disabled before paying to block repeat taps. It is re-enabled by each
            // postPay callback or by the password dialog's first button; the invalid-address path
            // leaves it enabled.
            case R.id.tv_BuyBtn:
                if(AddressLegal==false){
                    //提示修改地址
                    showUpdataAddressDialog();
                }else {
                    tvBuyBtn.setEnabled(false);
                    // These codes go straight to pay(); any other code, in practice 1 or 2, first
                    // asks for the password, and the dialog's confirm handler calls pay().
                    if (payType == 3 || payType == 4 || payType == 5||payType==6||payType==7)
                        pay();
                    else
                        inputPwdDialog.show();
                }
                break;
        }
    }

    //提示修改地址
    private void showUpdataAddressDialog(){
        // Has only a confirming button, which opens AddressActivity for a result; AddressLegal is
        // reset only when that result comes back.
        AlertDialog dialog = new AlertDialog.Builder(ConfirmOrderActivity.this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getResources().getString(R.string.tip))
                .setMessage( getResources().getString(R.string.address_tip)+"\n")
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(StringConfig.TypeKey,1);
                        startAct(AddressActivity.class, bundle, SelectAddress);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Hides all five check marks and then shows the one for the code. Any code without a case
     * leaves all of them hidden but is still stored. The parameter shadows the type field, which
     * stays unchanged.
     */
    private void changePayView(int type){
        ivAlipayClick.setVisibility(View.GONE);
        ivWXClick.setVisibility(View.GONE);
        ivBankClick.setVisibility(View.GONE);
        ivYKTClick.setVisibility(View.GONE);
        ivBTClick.setVisibility(View.GONE);

        switch (type){
            case 1:
                ivYKTClick.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivBTClick.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivWXClick.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivAlipayClick.setVisibility(View.VISIBLE);
                break;
            case 7:
                ivBankClick.setVisibility(View.VISIBLE);
                break;
        }
        payType = type;

    }


    @Override
    public void initWidget() {
        super.initWidget();

        // The first listener re-enables the buy button and closes the dialog; the second reads the
        // password and starts payment.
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
                // An empty password shows the dialog title as a toast and keeps the dialog open,
                // with the buy button still disabled.
                if (pwd.isEmpty())
                    showToast(inputPwdDialog.getTitle());
                else {
                    inputPwdDialog.setBtnEnabled();
                    inputPwdDialog.dismiss();
                    pay();
                }
            }
        });

        // Dispatches adapter events by their name string. The red-packet and credit branches only
        // open dialogs, so the trailing getPrice runs before the choice is made, and those dialogs
        // call getPrice again when they close.
        confirmOrderAdapter.setItemClickListener(new ItemControlClickListener() {
            @Override
            public void onClick(int position, int childPosition, String id, String name, String val) {
                if (name.equals("updatepayredpack")) {
                    resetRedPackList(position,childPosition,id,val);
                } else if(name.equals("updatepaycoupon")) {
                    resetCouponList(position,childPosition,id,val);
                } else if(name.equals("updatepaycredit")) {
                    resetCredit(position,childPosition,id);
                }else if(name.equals("updateredpacket")){
                    // A typed red-packet amount larger than group 0's selected packet value is
                    // cleared with a toast; for example, a packet of 5 with 8 typed is rejected.
                    if(TextUtils.isEmpty(val)==false&&Double.parseDouble(val)>confirmOrderBean.getData().get(0).getRedPackTotal()){
                        confirmOrderAdapter.clearUseRedPacketNum();
                        ToastView.showToast(getResources().getString(R.string.use_redpacket_tip),ConfirmOrderActivity.this);
                    }
                }
                getPrice();
            }
        });
    }

    /**
     * The adapter's id string arrives as val and is parsed as the item's currently applied
     * credits, so it must be an integer string.
     */
    private void resetCredit(final int position,final int childPosition,final String val){
        // Returns the item's old credits to the balance so the new entry is checked against
        // everything available; for example, a balance of 300 with 200 already on the item becomes
        // 500 while the dialog is open.
        credit = credit + Integer.valueOf(val);
        inputCreditDialog.setBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling takes the added-back credits out again, leaving balance and item as
                // they were.
                credit = credit - Integer.valueOf(val);
                inputCreditDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with an empty field also restores the balance, and skips getPrice.
                if (inputCreditDialog.getEtContent().isEmpty()){
                    credit = credit - Integer.valueOf(val);
                    inputCreditDialog.dismiss();
                } else {
                    // Integer.valueOf throws NumberFormatException on non-numeric input.
                    int num = Integer.valueOf(inputCreditDialog.getEtContent());
                    // The allowed range runs from NeedCredit up to unit price × ConvertRate × 100,
                    // truncated to int. For example, a price of 20 with a rate of 0.5 allows at
                    // most 1000 credits, worth 10.
                    int minCredit = confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getMallGoods().getNeedCredit();
                    double temp = confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getMallGoods().getCurrentPrice()==0?
                            confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getMallGoods().getOriginalPrice():
                            confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getMallGoods().getCurrentPrice();
                    double bili =  confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getMallGoods().getConvertRate();
                    int maxCredit = (int) (temp * bili * 100);
                    LogerUtils.debug("maxUseCredit="+maxCredit);
                    // Entering 0 clears the item's credits regardless of the minimum; the
                    // added-back amount stays in the balance, which returns the old credits.
                    if(num==0){
                        confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).setCredits(num);
                        confirmOrderAdapter.setData(confirmOrderBean.getData());
                    }
                    else if(num<minCredit){
                        credit = credit - Integer.valueOf(val);
                        showToast("该商品最低使用积分为"+minCredit);
                    }
                    else if(num>maxCredit){
                        credit = credit - Integer.valueOf(val);
                        showToast("该商品最高使用积分为"+maxCredit);
                    }
                    else if (num > credit){
                        credit = credit - Integer.valueOf(val);
                        showToast("超出可使用积分范围");
                    }else {
                        // Success charges only the new amount: a balance of 500 (with 200 added
                        // back) and an entry of 250 leave 250, with 250 on the item.
                        credit = credit - num;
                        confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).setCredits(num);
                        confirmOrderAdapter.setData(confirmOrderBean.getData());
                    }
                    // The dialog closes after any non-empty entry, valid or not, and the total is
                    // recomputed.
                    inputCreditDialog.dismiss();
                    getPrice();
                }
            }
        });
        // The listeners are replaced on every call, so they always capture this item's position
        // and its val.
        inputCreditDialog.show();
    }

    /**
     * The last parameter carries the chosen coupon id, matched against KeyVal.ValName. Other
     * items' lists mark a coupon as selected once it is in use somewhere, which is how one coupon
     * is kept from being applied twice.
     */
    private void resetCouponList(int position, int childPosition, String id, String name){
        // If the item already had a coupon, that coupon is first unmarked in every other item's
        // list (first match per list) so it can be picked elsewhere again.
        if(confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getCoponId().isEmpty()==false){
                String coupId = confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).getCoponId();
                for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
                    for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                        if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals() != null) {
                            for (int k = 0; k < confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().size(); k++) {
                                // The item's own list is skipped, so it keeps showing its current
                                // selection.
                                if(i==position&&j==childPosition){
                                }else {
                                    if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k).getValName().equals(coupId)) {
                                        confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k).setSelect(false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
        }
        // Finds the KeyVal for the chosen id in any list. The break leaves only the k loop, so
        // scanning continues and a later match overwrites val; the id must exist in some list
        // loaded by postCuscouponList.
        KeyVal val = null;
        for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals() != null) {
                    for (int k = 0; k < confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().size(); k++) {
                        if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k).getValName().equals(name)) {
                            val = confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k);
                            break;
                        }
                    }
                }
            }
        }
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).setCoponId(val.getValName());
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).setCoponMsg(val.getKeyName());
        // Msg holds the coupon value as text, set in postCuscouponList, and is parsed back to a
        // number for getPrice and pay.
        confirmOrderBean.getData().get(position).getOrderGoods().get(childPosition).setCoponPrice(Double.valueOf(val.getMsg()));

        // Marks the newly chosen coupon as taken in every other item's list.
        for (int i = 0; i < confirmOrderBean.getData().size(); i++) {
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals() != null) {
                    for (int k = 0; k < confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().size(); k++) {
                        if(i==position&&j==childPosition){

                        }else {
                            if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k).getValName().equals(val.getValName()))
                                confirmOrderBean.getData().get(i).getOrderGoods().get(j).getKeyVals().get(k).setSelect(true);
                        }
                    }
                }
            }
        }
        confirmOrderAdapter.setData(confirmOrderBean.getData());
    }

    /**
     * With no red packets loaded it only shows a toast; otherwise it opens the dialog, whose
     * listener applies or removes the tapped packet for this group.
     */
    private void resetRedPackList(final int position, final int childPosition, String id, String name){
        if (redPackList.size() == 0) {
            showToast("暂无红包");
            return;
        }
        redPackListDialog.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int id, String name, String action) {
                LogerUtils.debug(redPackList.get(id).getId());
                if (action.equals(StringConfig.add))
                    resetRedPacktData(position,id,true);
                else
                    resetRedPacktData(position,id,false);
                redPackListDialog.dismiss();
                getPrice();
            }
        });
        redPackListDialog.show();
    }

    /**
     * Keeps at most one packet selected. The group's packet list, total and split flag (set to 2)
     * are reset. Then the tapped index gets the click state, and every other packet is unclicked.
     * Adding makes the tapped packet the group's only packet, sets RedPackTotal to its value and
     * takes the split flag from it; removing leaves the group empty.
     */
    private void resetRedPacktData(int position,int id,boolean add){
        confirmOrderBean.getData().get(position).getRedPackBeanList().clear();
        confirmOrderBean.getData().get(position).setRedPackTotal(0);
        confirmOrderAdapter.setIsRedpacketSplit(2);
        for(int i=0;i<redPackList.size();i++){
            if(i==id){
                redPackList.get(id).setClick(add);
                if(add) {
                    redPackListDialog.setAdapterData(redPackList);
                    UserRedPacket.DataBean temp = redPackList.get(id);
                    confirmOrderBean.getData().get(position).getRedPackBeanList().add(temp);
                    confirmOrderBean.getData().get(position).setRedPackTotal(temp.getValue());
                    confirmOrderAdapter.setIsRedpacketSplit(temp.getIsRedpacketSplit());
                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                } else {
                    confirmOrderBean.getData().get(position).getRedPackBeanList().clear();
                    confirmOrderAdapter.setData(confirmOrderBean.getData());
                }
            }else {
                redPackList.get(i).setClick(false);
                confirmOrderAdapter.setData(confirmOrderBean.getData());
            }
        }
    }

    /**
     * For each group, builds red-packet, coupon and credit lists plus a final price, then calls
     * postPay with the group index. Requests go out back to back without waiting for earlier
     * responses.
     */
    private void pay() {
        for(int i=0;i<confirmOrderBean.getData().size();i++) {
            List<OrderPayBean.RedPackInfo> reds = new ArrayList<>();
            // Adds one entry per clicked packet, taking the goods id from the item at the same
            // index j. Cost is sent only when an amount was typed in the adapter.
            for (int j = 0; j < confirmOrderBean.getData().get(i).getRedPackBeanList().size(); j++) {
                if (confirmOrderBean.getData().get(i).getRedPackBeanList().get(j).isClick()) {
                    OrderPayBean.RedPackInfo info = new OrderPayBean.RedPackInfo();
                    info.setUserRedpacketId(confirmOrderBean.getData().get(i).getRedPackBeanList().get(j).getId());
                    info.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    if(TextUtils.isEmpty(confirmOrderAdapter.getUseRedPacketNum())==false)
                        info.setCost(Double.parseDouble(confirmOrderAdapter.getUseRedPacketNum()));
                    reds.add(info);
                }
            }
            List<OrderPayBean.CouponInfo> coups = new ArrayList<>();
            List<OrderPayBean.CreditInfo> creds = new ArrayList<>();
            // Starts from the group total minus its red packet: RedPackTotal when no amount is
            // typed or the group has no packet, otherwise the typed amount. For example, a total
            // of 100 with packet 10 and 6 typed gives 94.
            double price = confirmOrderBean.getData().get(i).getTotal() - (TextUtils.isEmpty(confirmOrderAdapter.getUseRedPacketNum()) || confirmOrderBean.getData().get(i).getRedPackTotal() == 0 ? confirmOrderBean.getData().get(i).getRedPackTotal() : Double.parseDouble(confirmOrderAdapter.getUseRedPacketNum()));
            double priceC = 0;
            int priceJ = 0;
            for (int j = 0; j < confirmOrderBean.getData().get(i).getOrderGoods().size(); j++) {
                priceC += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponPrice();
                priceJ += confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits();
                // Only items with a coupon get a coupon entry, carrying KeyName as size and
                // ValueName as color; credit entries below do the same for items with non-zero
                // credits.
                if (confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponId().isEmpty() == false) {
                    OrderPayBean.CouponInfo coupon = new OrderPayBean.CouponInfo();
                    coupon.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    coupon.setCustomerCouponId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCoponId());
                    coupon.setSize(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getKeyName());
                    coupon.setColor(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getValueName());
                    coups.add(coupon);
                }
                if(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits()!=0){
                    OrderPayBean.CreditInfo info = new OrderPayBean.CreditInfo();
                    info.setGoodsId(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getId());
                    info.setCredit(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getCredits());
                    info.setColor(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getValueName());
                    info.setSize(confirmOrderBean.getData().get(i).getOrderGoods().get(j).getMallGoods().getKeyName());
                    creds.add(info);
                }
            }
            // 优惠券、积分和佣金只扣除一次
            price = price - priceC - (priceJ / 100.0) - (i == 0 ? confirmOrderAdapter.getCommisionUsed() : 0) + confirmOrderBean.getData().get(i).getPostage();
            if(price<0){
                price = 0;
            }
            price = AppUtils.doubleToString(price);
            // The same buyer message from the adapter is sent with every group's request.
            postPay(confirmOrderBean.getData().get(i).getId(), confirmOrderAdapter.getMessage(), price, new Gson().toJson(reds), new Gson().toJson(creds),new Gson().toJson(coups),i);
        }
    }

    /**
     * With the default EventBus thread mode, this handler runs on the thread that posts the event.
     * Only a WeiXinCodeEvent in the PaySuccess state acts.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event){
        if(event instanceof WeiXinCodeEvent){
            WeiXinCodeEvent eventC = (WeiXinCodeEvent) event;
            if(eventC.getAuthorizationState() == WeiXinCodeEvent.AuthorizationState.PaySuccess){
                showPaySuccess();
            }
        }
    }

    //跳转支付成功页面
    private void showPaySuccess(){
        showToast(getString(R.string.msg_payout));
        Bundle bundle = new Bundle();
        bundle.putInt(StringConfig.TypeKey, 1);
        bundle.putInt(StringConfig.StarTypeKey, type ); //跳转 支付成功页面
        bundle.putString(WebConfig.TotalKey,""+totalKey);
        startAct(PaySucceedActivity.class,bundle);
        finish();
    }

    private String totalKey;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null OK result counts. A picked address replaces the shown one, clears the
        // invalid-address block and requests new postage for group 0.
        if(requestCode == SelectAddress && resultCode == RESULT_OK && data != null){
            addressId = data.getStringExtra(StringConfig.IdKey);
            tvName.setText(data.getStringExtra(StringConfig.NameKey));
            tvPhone.setText(data.getStringExtra(StringConfig.PhoneKey));
            tvAddress.setText(data.getStringExtra(StringConfig.AddressKey));
            AddressLegal = true;
            getPostageByAddress(addressId);
        }

        //ping++回调
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            /* 处理返回值
             * "success" - 支付成功
             * "fail"    - 支付失败
             * "cancel"  - 取消支付
             */
            switch (result) {
                case "success":
                    showPaySuccess();
                    break;
                case "fail":
                    showToast(getString(R.string.msg_fa));
                    // Failure details are written only to the debug log after the toast.
                    String errorMsg = data.getExtras().getString("extra_msg"); // 错误信息
                    int extraCode = data.getExtras().getInt("extra_code");
                    LogerUtils.debug("extraCode=" + extraCode + ", error_msg=" + data.getExtras().getString("error_msg"));
                    break;
                case "cancel":
                    showToast(getString(R.string.msg_paycance));
                    break;
                // Any other result string shows the error_msg extra as the toast.
                default:
                    showToast(data.getExtras().getString("error_msg"));
                    break;
            }
        }
    }

    //获取邮费
    private void getPostageByAddress(String id){
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put(WebConfig.OrderIdKey,confirmOrderBean.getData().get(0).getId());
        map.put(WebConfig.AddressIdKey,id);
        postData(WebConfig.ChangeAddr, map, new Y_NetWorkSimpleResponse<PostageBean>() {
            @Override
            public void successResponse(PostageBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    confirmOrderBean.getData().get(0).setPostage(response.getData());
                    confirmOrderAdapter.notifyDataSetChanged();
                    getPrice();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, PostageBean.class);
    }

    /**
     * Loads the address whose isdefault is 1; if several are marked, the last one wins, and if
     * none is marked, the fields and addressId stay as they were. The parts are joined with no
     * separator.
     */
    private void initAddressList(){
        for (int i = 0; i < addressBeanList.size(); i ++){
            if (addressBeanList.get(i).getIsdefault() == 1){
                addressId = addressBeanList.get(i).getId();
                tvName.setText(addressBeanList.get(i).getName());
                tvPhone.setText(addressBeanList.get(i).getPhonenum());
                tvAddress.setText(addressBeanList.get(i).getProvince() + addressBeanList.get(i).getCity()
                + addressBeanList.get(i).getZone() + addressBeanList.get(i).getTown() + addressBeanList.get(i).getVillage()+
                        addressBeanList.get(i).getDetail());
                // A default address with an empty town or village blocks paying until another
                // address is chosen.
                if(TextUtils.isEmpty(addressBeanList.get(i).getTown())
                        ||TextUtils.isEmpty(addressBeanList.get(i).getVillage())){
                    AddressLegal = false;
                }
            }
        }
    }

    /**
     * Fetches the user's addresses, replaces the contents of addressBeanList and then applies the
     * default one.
     */
    private void postGetAddressListUrl(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetAddressListUrl, map, new Y_NetWorkSimpleResponse<AddressBean>() {
            @Override
            public void successResponse(AddressBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    addressBeanList.clear();
                    addressBeanList.addAll(response.getData());
                    initAddressList();
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {
                LogerUtils.debug("dcccc 5");
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, AddressBean.class);

    }

    /**
     * 获取优惠券集合
     * @param one 店铺
     * @param two 商品
     * @param id  商品id
     */
    private void postCuscouponList(final int one, final int two,String id){
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("goodsId", id);
        postData(WebConfig.GetCuscouponListUrl, map, new Y_NetWorkSimpleResponse<SellerCouponBean>() {
            @Override
            public void successResponse(SellerCouponBean response) {
                dismissNetWorkState();
                if(response.getCode() == WebConfig.SuccessCode){
                    if(response.getData()!=null&&response.getData().size()>0) {
                        List<KeyVal> keys = new ArrayList<>();
                        for(int j=0;j<response.getData().size();j++){
                            KeyVal key = new KeyVal();
                            key.setValName(response.getData().get(j).getId());
                                key.setMsg(""+response.getData().get(j).getMallSysCoupon().getValue());
                            key.setKeyName(response.getData().get(j).getMallSysCoupon().getTitle());
                            key.setId(j);
                            keys.add(key);
                        }
                        confirmOrderBean.getData().get(one).getOrderGoods().get(two).setKeyVals(keys);
                        confirmOrderAdapter.setData(confirmOrderBean.getData());
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {
                dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                dismissNetWorkState();
                showToast(getString(R.string.msg_networkerr));
            }
        }, SellerCouponBean.class);
    }

    /**
     * Overwrites the local credit balance with the server total and passes the same value to the
     * adapter.
     */
    private void postQueryCredit(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.QueryCreditUrl, map, new Y_NetWorkSimpleResponse<CreditBean>() {
            @Override
            public void successResponse(CreditBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    credit = response.getData().getTotal();
                    confirmOrderAdapter.setTotalCredit(credit);
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, CreditBean.class);
    }

    /**
     * Every path other than a successful response with data sets the adapter's commission total to
     * 0.
     */
    private void postQueryCommision(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.QueryCommisionUrl, map, new Y_NetWorkSimpleResponse<CommisionBean>() {
            @Override
            public void successResponse(CommisionBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    if(response.getData()!=null) {
                        confirmOrderAdapter.setCommisionTotal(response.getData().getCommAccount());
                    }else {
                        confirmOrderAdapter.setCommisionTotal(0);
                    }
                } else {
                    showToast(response.getMsg());
                    confirmOrderAdapter.setCommisionTotal(0);
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {
                confirmOrderAdapter.setCommisionTotal(0);
            }

            @Override
            public void endResponse() {
                confirmOrderAdapter.setCommisionTotal(0);
                showToast(getString(R.string.msg_networkerr));
            }
        }, CommisionBean.class);
    }

    /**
     * 获取用户信息
     * 是否IA
     */
    private void postUserInfoData(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.getUserInfoUrl, map, new Y_NetWorkSimpleResponse<UserInfoBean>() {
            @Override
            public void successResponse(UserInfoBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    confirmOrderAdapter.setIsIa(response.getData().getIsIa());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {
            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        }, UserInfoBean.class);
    }

    /**
     * Public, unlike the other loaders. It swaps redPackList for the response list and gives the
     * same list to the dialog, so click flags set in resetRedPacktData affect both.
     */
    public void postUserRedPacketData(){
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        postData(WebConfig.GetUserRedPacketUrl, map, new Y_NetWorkSimpleResponse<UserRedPacket>() {
            @Override
            public void successResponse(UserRedPacket response) {
                if(response.getCode()==WebConfig.SuccessCode){
                    redPackList = response.getData();
                    redPackListDialog.setAdapterData(response.getData());
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        },UserRedPacket.class);
    }

    /**
     * 判断是否能使用白条支付
     */
    private void getWhiteBarInfo(){
        Map<String,String> map = new HashMap<>();
        map.put(WebConfig.TokenKey,BaseApplication.uToken);
        postData(WebConfig.getWhiteBarInfoUrl, map, new Y_NetWorkSimpleResponse<WhiteBarBean>() {
            @Override
            public void successResponse(WhiteBarBean response) {
                if(response.getCode() == WebConfig.SuccessCode){
                    if(response.getData().getIsSysUseIou()==1&&response.getData().getIsUserUseIou()==1){
                        rlBT.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject response, int type) {

            }

            @Override
            public void endResponse() {
                showToast(getString(R.string.msg_networkerr));
            }
        },WhiteBarBean.class);
    }

    /**
     * Builds the form for one group. The password goes only for codes 1 and 2, as an MD5 digest.
     * Postage is always group 0's. Empty lists, serialized as "[]", are left out. totalKey copies
     * the displayed field this.price, not the per-group price parameter.
     */
    private void postPay(String orderId, String mes, final double price, String redPackInfo, String creditInfo, String coupInfo, final int num){
        showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        if(payType==1||payType==2)
            map.put(WebConfig.PasswordKey, MD5Utils.makeMD5(pwd));
        map.put(WebConfig.AddressIdKey, addressId);
        map.put(WebConfig.CommisionKey, ""+confirmOrderAdapter.getCommisionUsed());
        map.put(WebConfig.OrderIdKey, orderId);
        map.put("postage", "" + confirmOrderBean.getData().get(0).getPostage());
        if (!mes.isEmpty())
            map.put(WebConfig.MessageKey,mes);
        //未使用红包时不传红包信息
        if(!redPackInfo.equals("[]"))
            map.put(WebConfig.RedPacketInfoKey, redPackInfo);
        //未使用积分时不传积分信息
        if(!creditInfo.equals("[]"))
            map.put(WebConfig.CreditInfoKey, creditInfo);
        //未使用优惠券时不传优惠券信息
        if(!coupInfo.equals("[]"))
            map.put(WebConfig.CouponInfoKey, coupInfo);
        map.put("mark",true+"");
        totalKey = ""+this.price;
        //其他支付
        if(payType!=5) {
            map.put(WebConfig.TotalKey, "" + price);
            map.put(WebConfig.PayTypeKey, "" + payType);
            String url = "";
            if (TextUtils.isEmpty(groupBuyId))
                url = WebConfig.OrderPayUrl;
            else {
                map.put("grouponId", groupBuyId);
                url = WebConfig.GroupPayUrl;
            }
            postData(url, map, new Y_NetWorkSimpleResponse<PayBean>() {
                @Override
                public void successResponse(PayBean response) {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    if (response.getCode() == WebConfig.SuccessCode) {
                        // For password payments, types 1 and 2 have a single group, so success is
                        // immediate. Type 0 waits for the response whose index equals the last
                        // group, by request index rather than arrival order; with three groups
                        // only the response for num 2 triggers success.
                        if (payType == 1 || payType == 2) {
                            showToast(response.getMsg());
                            if(type == 1||type==2)
                                showPaySuccess();
                            else {
                                if (num == confirmOrderBean.getData().size() - 1) {
                                    showPaySuccess();
                                }
                            }
                        }
                        else if(payType == 6 || payType == 7){
                            // 设置 debug 模式
                            Pingpp.DEBUG = LogerUtils.IS_DEBUG;
                            String payinfo = response.getData().getCharge();
                            LogerUtils.debug("payinfo="+payinfo);
                            Pingpp.createPayment(ConfirmOrderActivity.this, payinfo);
                        }
                    } else {
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void failResponse(JSONObject response, int type) {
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
        }
        //微信支付
        else{
            // The WxPayBean path sends neither a total nor a payType; group buys add grouponId and
            // an isGroupon flag.
            String url = "";
            if (TextUtils.isEmpty(groupBuyId))
                url = WebConfig.OrderWxPayUrl;
            else {
                map.put("grouponId", groupBuyId);
                map.put("isGroupon", "true");
                url = WebConfig.GroupWXPayUrl;
            }
            postData(url, map, new Y_NetWorkSimpleResponse<WxPayBean>() {
                @Override
                public void successResponse(WxPayBean response) {
                    tvBuyBtn.setEnabled(true);
                    dismissNetWorkState();
                    if(response.getCode() == WebConfig.SuccessCode){
                        // Copies the prepay fields from the response into a PayReq and sends it
                        // through BaseApplication.mWxApi. Completion is observed through the
                        // WeiXinCodeEvent handled in onEventMainThread, not here.
                        PayReq req = new PayReq();
                        req.appId = response.getData().getAppid();
                        req.partnerId = response.getData().getPartnerid();
                        req.prepayId = response.getData().getPrepayid();
                        req.packageValue = response.getData().getPackageX();
                        req.nonceStr = response.getData().getNoncestr();
                        req.timeStamp = response.getData().getTimestamp();
                        req.sign = response.getData().getSign();
                        BaseApplication.mWxApi.sendReq(req);
                    } else{
                        showToast(response.getMsg());
                    }
                }

                @Override
                public void failResponse(JSONObject response, int type) {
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
