/*
 * Bottom-anchored purchase sheet that shows a goods name, image, activity price, an editable
 * quantity and an optional spec list. It keeps a total equal to price times quantity. Callers fill
 * it through the public setters after construction. Setting the price, or any change to the
 * quantity through the text watcher added at the end of init, recomputes the total. Add, subtract
 * and confirm share one caller-supplied listener, so the caller changes the quantity itself, for
 * example through setTvNumber, and reads it back with getTvNumber.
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
import com.prireren.xhxappshop.adapter.SpeciAdapter;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.math.BigDecimal;

/**
 * 加入购物车的Dialog
 *
 */
public class AddGoodsDialog extends Dialog {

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

    public AddGoodsDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    /**
     * The layout must be set before any findViewById, or every lookup returns null. With
     * setCancelable(false) the back key does not dismiss the sheet; only the close icon does.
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
        // Multiplying before dividing rounds only once, e.g. a 1001-pixel screen gives 2002 / 3 =
        // 667 rather than 2 * 333 = 666.
        p.height = 2 * DensityUtils.getScreenH(context) / 3;
        //设置Dialog的宽和高
        getWindow().setAttributes(p);

        // Only the layout's own price text exists yet, so unless it already holds "￥" and a number
        // the total starts blank.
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
        // setText also fires the watcher, which recomputes the total and moves the cursor to the
        // end.
        edtNumber.setText(str);
        setTvTotalPrice();
    }

    /**
     * 获取数量
     */
    public Integer getTvNumber() {
        // Throws NumberFormatException when the field is empty or not an integer.
        return Integer.valueOf(edtNumber.getText().toString().trim());
    }

    public void setIslvSpeciList(SpeciAdapter speciAdapter) {
        islvSpeciList.setVisibility(View.VISIBLE);
        islvSpeciList.setAdapter(speciAdapter);
    }

    /**
     * One listener gets add, subtract and confirm clicks and must tell them apart by view id; the
     * dialog does not change the quantity on these clicks itself.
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
            // Parses the text after the first "￥": "￥12.50" with quantity "3" gives 12.50 × 3,
            // shown as "37.5". A label without "￥" or a non-numeric quantity throws, and the catch
            // blanks the total.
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
                    // setSelection does not change the text, so moving the cursor to the end does
                    // not fire the watcher again.
                    edtNumber.setSelection(edtNumber.getText().length());
                }catch (Exception e){

                }
            }
        });
    }
}
