/*
 * Bottom-anchored, non-cancelable purchase sheet for group goods. Its spec list takes a
 * GroupGoodsSpeciAdapter. Callers set the name, image, price and quantity through public setters,
 * and the total shown is price times quantity. It is recomputed when the price is set and, through
 * a watcher added last in init, on every quantity edit. Add, subtract and confirm clicks all go to
 * one caller-supplied listener, which must change the quantity itself and can read it with
 * getTvNumber.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.GroupGoodsSpeciAdapter;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.math.BigDecimal;

/**
 * 加入购物车的Dialog
 */
public class AddGroupGoodsDialog extends Dialog {

    private TextView tvGoodsName;
    private TextView tvActivityPrice;
    private TextView tvSubtract;
    private TextView tvAdd;
    private EditText edtNumber;
    private TextView tvRightBtn;
    private ListView islvSpeciList;
    private ImageView ivGoodsIcon;
    private TextView tvTotalPrice;

    private int type = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AddGroupGoodsDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    /**
     * setContentView comes first so the findViewById calls below find their views. Back presses do
     * not dismiss; only the close icon's listener calls dismiss.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_add_goods_layout);
        setCancelable(false);
        //设置关闭
        findViewById(R.id.iv_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvGoodsName = findViewById(R.id.tv_GoodsName);
        tvActivityPrice = findViewById(R.id.tv_ActivityPrice);
        tvSubtract = findViewById(R.id.tv_Subtract);
        tvAdd = findViewById(R.id.tv_Add);
        edtNumber = findViewById(R.id.edt_Number);
        tvRightBtn = findViewById(R.id.tv_RightBtn);
        islvSpeciList = findViewById(R.id.islv_SpeciList);
        ivGoodsIcon = findViewById(R.id.iv_GoodsIcon);
        tvTotalPrice= findViewById(R.id.tv_totalprice);

        try {
            edtNumber.setSelection(edtNumber.getText().length());
        }catch (Exception e){

        }

        SkinUtils.setViewBackDrawable_Round(context, tvRightBtn);
        //设置底部显示
        getWindow().setGravity(Gravity.BOTTOM);
        //初始化一个WindowManager变量
        WindowManager m = getWindow().getWindowManager();
        //得到Display
        Display d = m.getDefaultDisplay();
        //拿到Dialog的参数
        WindowManager.LayoutParams p = getWindow().getAttributes();
        //设置dialog的宽度为当前手机屏幕的宽度
        p.width = DensityUtils.getScreenW(context);
        // Integer arithmetic: a 1920-pixel screen gives 2 * 1920 / 3 = 1280 pixels of height.
        p.height = 2 * DensityUtils.getScreenH(context) / 3;
        //设置Dialog的宽和高
        getWindow().setAttributes(p);

        // Runs before the watcher exists, against the layout's initial price and quantity text; if
        // they do not parse, the total is blank.
        setTvTotalPrice();

        addEdtWatcher();

    }

    /**
     * 设置商品名
     */
    public void setTvGoodsName(String str) {
        tvGoodsName.setText(str);
    }

    /**
     * 设置商品图片
     */
    public void setIvGoodsIcon(String str) {
        PicLoadingUtils.initImageLoader(str, ivGoodsIcon);
    }

    /**
     * 设置活动价格
     */
    public void setTvActivityPrice(String str) {
        tvActivityPrice.setText(str);
        setTvTotalPrice();
    }

    /**
     * 设置数量
     */
    public void setTvNumber(String str) {
        // The watcher reacts to this setText too, so the total is refreshed and the cursor placed
        // at the end.
        edtNumber.setText(str);
        setTvTotalPrice();
    }

    /**
     * 获取数量
     */
    public Integer getTvNumber() {
        // An empty or non-integer field throws NumberFormatException.
        return Integer.valueOf(edtNumber.getText().toString().trim());
    }

    public void setIslvSpeciList(GroupGoodsSpeciAdapter speciAdapter) {
        islvSpeciList.setVisibility(View.VISIBLE);
        islvSpeciList.setAdapter(speciAdapter);
    }

    /**
     * The listener must distinguish add, subtract and confirm by view id; these clicks do not
     * change the quantity on their own.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        tvAdd.setOnClickListener(listener);
        tvSubtract.setOnClickListener(listener);
        tvRightBtn.setOnClickListener(listener);
    }

    /**
     * 设置总价
     */
    private void setTvTotalPrice() {
        try {
            // The price is the text after the first "￥". "￥8" with quantity "4" gives 8 × 4, shown
            // as "32.0". A missing "￥" or a non-numeric quantity throws and clears the total.
            BigDecimal a = new BigDecimal(tvActivityPrice.getText().toString().split("￥")[1]);
            BigDecimal b = new BigDecimal(edtNumber.getText().toString());
            tvTotalPrice.setText(a.multiply(b).doubleValue()+"");
        }catch (Exception e){
            tvTotalPrice.setText("");
        }
    }

    /**
     * 添加输入框的监听，同步总价
     */
    private void addEdtWatcher(){
        edtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setTvTotalPrice();
                try {
                    // Keeps the cursor after the last digit; since the text is untouched,
                    // afterTextChanged is not re-entered.
                    edtNumber.setSelection(edtNumber.getText().length());
                }catch (Exception e){

                }
            }
        });
    }
}
