/*
 * Bottom-anchored purchase sheet for a clothing item, built from a GroupGoodsDetailBean. It shows
 * an image, a name, a price chosen by type, a quantity with add and subtract buttons, and grids of
 * colors and sizes. Picking a color or size stores the choice, highlights it and posts it to the
 * server; the reply refreshes the picture or the other grid. Each quantity change goes through a
 * text watcher that recomputes the total from the price label. The caller attaches a confirm
 * listener and reads the result through getColor, getSize and getGoodsNum.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.adapter.ClothesInfoAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.ClothesColorBean;
import com.prireren.xhxappshop.entity.ClothesSizeBean;
import com.prireren.xhxappshop.entity.GroupGoodsDetailBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入购物车的Dialog
 */
public class AddGroupClothesDialog extends Dialog {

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
    private GridView gvColor;
    private GridView gvSize;
    private ImageView ivClose;


    public int getType() {
        return type;
    }

    /**
     * The price label is rewritten before the total because setTvTotalPrice parses that label;
     * switching from 1 to 2 swaps the group price for the original price and rescales the total.
     */
    public void setType(int type) {
        this.type = type;
        setTvActivityPrice();
        setTvTotalPrice();
    }

    /**
     * The bean is stored before init because every init step reads it.
     */
    public AddGroupClothesDialog(@NonNull Context context, GroupGoodsDetailBean.DataBean bean) {
        super(context, R.style.transceiver_dialog);
        this.dataBean = bean;
        this.mContext = context;
        init(context);
    }

    /**
     * Must be a BaseActivity: both post methods cast it to call postData, and any other context
     * throws ClassCastException there.
     */
    private Context mContext;
    private GroupGoodsDetailBean.DataBean dataBean;
    private ClothesInfoAdapter colorAdapter;
    private ClothesInfoAdapter sizeAdapter;
    private List<String> colors;
    private List<String> sizes;
    /**
     * color and size stay null until the user taps an item in the matching grid.
     */
    private String color;
    private String size;

    /**
     * Order matters. initView must bind the views before initData fills them. initData sets the
     * starting quantity before addEdtWatcher, so that first setText is not watched.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_add_clothes_layout);
        // The back key can dismiss this sheet as well as the close icon.
        setCancelable(true);

        initView(context);

        initData();

        setAdapter();

        addEdtWatcher();

        bindClickListener();


    }

    /**
     * The color and size lists are kept in fields because the click handlers and the server
     * replies look up selections by position in them.
     */
    private void setAdapter() {
        colors = dataBean.getMallGoodsvo().getMallGoods().getColorList();
        sizes = dataBean.getMallGoodsvo().getMallGoods().getSizeList();
        colorAdapter = new ClothesInfoAdapter(getContext(), colors);
        sizeAdapter = new ClothesInfoAdapter(getContext(), sizes);
        gvColor.setAdapter(colorAdapter);
        gvSize.setAdapter(sizeAdapter);
        colorAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String name, String value) {
                // The color is stored before posting so that postClothesColor sends the newly
                // tapped value.
                color = (colors.get(position));
                colorAdapter.setSelectedPosition(position);
                postClothesColor();
            }
        });
        sizeAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String name, String value) {
                size = (sizes.get(position));
                sizeAdapter.setSelectedPosition(position);
                postClothesSize();
            }
        });
    }

    private void initData() {
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(dataBean.getMallGoodsvo().getMallGoods().getCoverUrl()), ivGoodsIcon);
        tvGoodsName.setText(dataBean.getMallGoodsvo().getMallGoods().getName());
        setTvActivityPrice();

        // A non-zero minimum becomes the starting amount, e.g. 5 shows "5"; otherwise it starts at
        // "1". The total is computed directly because the watcher is not attached yet.
        if (dataBean.getMallGoodsvo().getMallGoods().getMinQuantity() != 0) {
            edtNumber.setText("" + dataBean.getMallGoodsvo().getMallGoods().getMinQuantity());
            setTvTotalPrice();
        } else {
            edtNumber.setText("1");
            setTvTotalPrice();
        }

    }

    /**
     * type 1 shows the group price, type 2 (buying alone) the member price.
     */
    private void setTvActivityPrice() {
        if (type == 1)
            tvActivityPrice.setText("团购价: ￥" + dataBean.getPrice());
        else
            tvActivityPrice.setText("会员价: ￥" + dataBean.getMallGoodsvo().getMallGoods().getOriginalPrice());
    }

    private void bindClickListener() {
        tvAdd.setOnClickListener(mClickListener);
        tvSubtract.setOnClickListener(mClickListener);
        ivClose.setOnClickListener(mClickListener);
    }

    /**
     * Handles only add, subtract and close; the confirm button gets the caller's listener. Each
     * setText here fires the watcher, so the total follows the new amount.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_Subtract://- number
                    // With a minimum of 3, an amount of 4 drops to 3, but at 3 isLegal shows a
                    // toast and nothing changes. At 1, isLegal passes but the "> 1" check stops
                    // it.
                    if (isLegal() && Integer.parseInt(edtNumber.getText().toString().trim()) > 1)
                        edtNumber.setText((Integer.parseInt(edtNumber.getText().toString().trim()) - 1) + "");

                    break;
                case R.id.tv_Add://+ number
                    // Only an empty field blocks incrementing; no upper bound is checked here.
                    if (edtNumber.getText().toString().trim().length() > 0)
                        edtNumber.setText((Integer.parseInt(edtNumber.getText().toString().trim()) + 1) + "");
                    break;
                case R.id.iv_Close:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 设置总价
     */
    private void setTvTotalPrice() {
        try {
            // "团购价: ￥20" with quantity 2 gives 20 × 2, shown as "40.0". A label with no "￥" or a
            // non-numeric quantity throws, and the total is blanked.
            BigDecimal a = new BigDecimal(tvActivityPrice.getText().toString().split("￥")[1]);
            BigDecimal b = new BigDecimal(edtNumber.getText().toString());
            tvTotalPrice.setText(a.multiply(b).doubleValue() + "");
        } catch (Exception e) {
            tvTotalPrice.setText("");
        }
    }

    /**
     * Returns false on an empty field and true at exactly 1. Above 1, if the minimum is non-zero
     * and the amount is at or below it, it shows a toast naming the minimum and returns false.
     * Otherwise it returns true.
     */
    private boolean isLegal() {
        if (edtNumber.getText().toString().trim().length() <= 0)
            return false;
        else if (Integer.parseInt(edtNumber.getText().toString().trim()) == 1)
            return true;
        else {
            if (dataBean.getMallGoodsvo().getMallGoods().getMinQuantity() != 0) {
                if (Integer.parseInt(edtNumber.getText().toString().trim()) <= dataBean.getMallGoodsvo().getMallGoods().getMinQuantity()) {
                    ToastView.showToast("该商品最低购买数为" + dataBean.getMallGoodsvo().getMallGoods().getMinQuantity(), getContext());
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Binds only the confirm button; add, subtract and close are wired in bindClickListener.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        tvRightBtn.setOnClickListener(listener);
    }


    /**
     * 添加输入框的监听，同步总价
     */
    private void addEdtWatcher() {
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
                    // Moving the cursor leaves the text unchanged, so the watcher does not run
                    // again.
                    edtNumber.setSelection(edtNumber.getText().length());
                } catch (Exception e) {

                }
            }
        });
    }

    private void initView(Context context) {
        tvGoodsName = findViewById(R.id.tv_GoodsName);
        tvActivityPrice = findViewById(R.id.tv_ActivityPrice);
        tvSubtract = findViewById(R.id.tv_Subtract);
        tvAdd = findViewById(R.id.tv_Add);
        edtNumber = findViewById(R.id.edt_Number);
        tvRightBtn = findViewById(R.id.tv_RightBtn);
        islvSpeciList = findViewById(R.id.islv_SpeciList);
        ivGoodsIcon = findViewById(R.id.iv_GoodsIcon);
        ivClose = findViewById(R.id.iv_Close);
        tvTotalPrice = findViewById(R.id.tv_totalprice);
        gvColor = findViewById(R.id.gv_color);
        gvSize = findViewById(R.id.gv_size);

        try {
            edtNumber.setSelection(edtNumber.getText().length());
        } catch (Exception e) {

        }

        // The confirm button is styled before the window is sized to full width and two thirds of
        // the screen height, e.g. 1920 pixels gives 1280.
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
        p.height = 2 * DensityUtils.getScreenH(context) / 3;
        //设置Dialog的宽和高
        getWindow().setAttributes(p);
    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    /**
     * Returns the trimmed text, which can be empty, so callers must check it before parsing.
     */
    public String getGoodsNum() {
        return edtNumber.getText().toString().trim();
    }

    /**
     * Sends the token, goods id and chosen color as valuename. On the success code it swaps the
     * image for the spec image and hands the returned spec list to the size adapter. It then
     * re-highlights the current size, or -1 if none is chosen or it is not in the list. Failure
     * and end callbacks leave the dialog unchanged.
     */
    private void postClothesColor() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("gid", dataBean.getMallGoodsvo().getMallGoods().getId());
        map.put("valuename", color);
        ((BaseActivity) mContext).postData(WebConfig.getClothesColorUrl, map, new Y_NetWorkSimpleResponse<ClothesColorBean>() {
            @Override
            public void successResponse(ClothesColorBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(response.getData().getSpecUrl()), ivGoodsIcon);
                    sizeAdapter.setExistData(response.getData().getSpecList());
                    sizeAdapter.setSelectedPosition(getPosition(size, sizes));
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {

            }

            @Override
            public void endResponse() {

            }
        }, ClothesColorBean.class);
    }

    /**
     * Sends the chosen size as keyname to the same URL postClothesColor uses. On the success code
     * it passes null to the color adapter's setExistData and re-highlights the current color by
     * its position.
     */
    private void postClothesSize() {
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey, BaseApplication.uToken);
        map.put("gid", dataBean.getMallGoodsvo().getMallGoods().getId());
        map.put("keyname", size);
        ((BaseActivity) mContext).postData(WebConfig.getClothesColorUrl, map, new Y_NetWorkSimpleResponse<ClothesSizeBean>() {
            @Override
            public void successResponse(ClothesSizeBean response) {
                if (response.getCode() == WebConfig.SuccessCode) {
                    colorAdapter.setExistData(null);
                    colorAdapter.setSelectedPosition(getPosition(color, colors));
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {

            }

            @Override
            public void endResponse() {

            }
        }, ClothesSizeBean.class);
    }

    /**
     * Returns the index of the first entry equal to s: "M" in [S, M, L] gives 1. A null or empty
     * list, a null s or no match gives -1.
     */
    private int getPosition(String s, List<String> list) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (s != null && s.equals(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
