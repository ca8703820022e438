/*
 * A bottom dialog where a shopper picks a garment's colour, size and quantity, and sees the price
 * total. The constructor builds the views, fills in the name, price and starting quantity, binds
 * the colour and size grids, attaches a text watcher and wires the plus, minus and close buttons.
 * Tapping a colour or size stores it and posts a request through the hosting BaseActivity, whose
 * success reply updates the other grid's item data and restores its selection. Callers attach the
 * confirm action with setOnClickListener and read the choice back through getColor, getSize and
 * getGoodsNum.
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
import com.prireren.xhxappshop.entity.GoodsDetailsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddClothesDialog extends Dialog {

    private TextView tvGoodsName;
    private TextView tvActivityPrice;
    private TextView tvSubtract;
    private TextView tvAdd;
    private EditText edtNumber;
    private TextView tvRightBtn;
    private ListView islvSpeciList;
    private ImageView ivGoodsIcon;
    private ImageView ivClose;
    private TextView tvTotalPrice;
    private GridView gvColor;
    private GridView gvSize;

    private GoodsDetailsBean.DataBean dataBean;
    private Context mContext;
    private List<String> colors;//商品颜色
    private List<String> sizes;//商品尺寸
    /**
     * Both stay null until the user taps an item in the matching grid, so getColor and getSize can
     * return null.
     */
    private String color;
    private String size;
    private ClothesInfoAdapter colorAdapter;
    private ClothesInfoAdapter sizeAdapter;
    /**
     * No logic in this class reads this value; callers store and read it through the getter and
     * setter.
     */
    private int type = 1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    /**
     * The context is later cast to BaseActivity whenever a colour or size request is posted, so it
     * must be one.
     */
    public AddClothesDialog(@NonNull Context context, GoodsDetailsBean.DataBean dataBean) {
        super(context, R.style.transceiver_dialog);
        this.dataBean = dataBean;
        mContext=context;
        init(context);

    }

    /**
     * initView must run first because every later step uses the view fields. initData sets the
     * quantity before addEdtWatcher, so that first setText does not reach the watcher, which is
     * why initData calls setTvTotalPrice itself.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_add_clothes_layout);
        setCancelable(true);
        initView(context);
        initData();
        setAdapter();
        addEdtWatcher();
        bindClickListener();
    }

    /**
     * The adapters and the click handlers share these same lists, so a clicked position indexes
     * the list the grid shows.
     */
    private void setAdapter() {
        colors = dataBean.getMallGoods().getColorList();
        sizes = dataBean.getMallGoods().getSizeList();
        colorAdapter = new ClothesInfoAdapter(getContext(), colors);
        sizeAdapter = new ClothesInfoAdapter(getContext(), sizes);
        gvColor.setAdapter(colorAdapter);
        gvSize.setAdapter(sizeAdapter);

        colorAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String value, String value2) {
                // The choice is stored before the request so postClothesColor sends the newly
                // tapped value.
                color = colors.get(position);
                colorAdapter.setSelectedPosition(position);
                postClothesColor();
            }
        });

        sizeAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String value, String value2) {
                size = sizes.get(position);
                sizeAdapter.setSelectedPosition(position);
                postClothesSize();
            }
        });

    }

    private void initData() {
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(dataBean.getMallGoods().getCoverUrl()), ivGoodsIcon);
        tvGoodsName.setText(dataBean.getMallGoods().getName());
        // A current price of 0.0 means there is no activity price, so the original price is shown.
        // For example, current 0.0 and original 59.0 give "平台价: ￥59.0". setTvTotalPrice parses
        // this label, so the text after ￥ must stay a bare number.
        if (dataBean.getMallGoods().getCurrentPrice() == 0.0){
            tvActivityPrice.setText("平台价: ￥" + dataBean.getMallGoods().getOriginalPrice());
        }else {
            tvActivityPrice.setText("活动价: ￥" + dataBean.getMallGoods().getCurrentPrice());
        }

        // The quantity starts at the minimum purchase amount when one is set, otherwise at 1. For
        // example, a minimum of 3 puts "3" in the field.
        if (dataBean.getMallGoods().getMinQuantity() != 0) {
            edtNumber.setText(dataBean.getMallGoods().getMinQuantity() + "");
            setTvTotalPrice();
        } else {
            edtNumber.setText("1");
            setTvTotalPrice();
        }

    }

    private void bindClickListener() {
        tvAdd.setOnClickListener(mClickListener);
        tvSubtract.setOnClickListener(mClickListener);
        ivClose.setOnClickListener(mClickListener);
    }

    /**
     * The total comes from the text after ￥ in the price label times the quantity field. For
     * example, "活动价: ￥25.5" with quantity "3" gives 76.5. An empty or non-numeric quantity throws
     * inside the try and clears the total instead.
     */
    private void setTvTotalPrice() {
        try {
            BigDecimal bigDecimal = new BigDecimal(tvActivityPrice.getText().toString().split("￥")[1]);
            BigDecimal number = new BigDecimal(edtNumber.getText().toString());
            BigDecimal multiply = bigDecimal.multiply(number);
            tvTotalPrice.setText(multiply.doubleValue() + "");
        } catch (Exception e) {
            tvTotalPrice.setText("");
        }

    }


    /**
     * 是否合法
     */
    private boolean isLegal() {
        // An empty field counts as illegal, so subtract does nothing while the field is blank.
        if (edtNumber.getText().toString().trim().length() <= 0) {
            return false;
        }
        // A quantity of 1 passes before the minimum check runs.
        if (Integer.parseInt(edtNumber.getText().toString().trim()) == 1) {//输入数字为1时可以使用
            return true;
        }
        // With a minimum m set, any quantity up to and including m is rejected with a toast. So at
        // exactly m the subtract button does nothing.
        if (dataBean.getMallGoods().getMinQuantity() != 0 && (Integer.parseInt(edtNumber.getText().toString().trim()) <= dataBean.getMallGoods().getMinQuantity())) {//如果单位最少购买不为0，且购买数量不多于最少购买。不能使用
            ToastView.showToast("该商品最低购买数为"+dataBean.getMallGoods().getMinQuantity(), getContext());
            return false;
        }
        return true;
    }

    /**
     * The caller supplies the confirm button's action. Nothing here dismisses the dialog when it
     * is pressed.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        tvRightBtn.setOnClickListener(listener);
    }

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
                // This runs on every change, whether typed or set by the plus and minus buttons,
                // so the total tracks the field.
                setTvTotalPrice();
                try {
                    // After a setText from the buttons, this keeps the cursor at the end of the
                    // number.
                    edtNumber.setSelection(edtNumber.getText().length());
                } catch (Exception e) {
                }

            }
        });
    }


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_Subtract://减少
                    // It goes down only when isLegal passes and the value is above 1. With no
                    // minimum, 2 becomes 1, and at 1 the press does nothing.
                    if (isLegal() && Integer.parseInt(edtNumber.getText().toString().trim()) > 1) {//合法输入值
                        edtNumber.setText(Integer.parseInt(edtNumber.getText().toString().trim()) - 1 + "");
                    }
                    break;
                case R.id.tv_Add://添加
                    // A blank field is left blank rather than becoming 1.
                    if (edtNumber.getText().toString().trim().length() > 0) {
                        edtNumber.setText(Integer.parseInt(edtNumber.getText().toString().trim()) + 1 + "");
                    }
                    break;

                case R.id.iv_Close:
                    AddClothesDialog.this.dismiss();
                    break;
            }
        }
    };

    private void initView(Context context) {
        this.tvGoodsName = findViewById(R.id.tv_GoodsName);
        this.tvActivityPrice = findViewById(R.id.tv_ActivityPrice);
        this.tvSubtract = findViewById(R.id.tv_Subtract);
        this.tvAdd = findViewById(R.id.tv_Add);
        this.edtNumber = findViewById(R.id.edt_Number);
        this.tvRightBtn = findViewById(R.id.tv_RightBtn);
        this.islvSpeciList = findViewById(R.id.islv_SpeciList);
        this.ivGoodsIcon = findViewById(R.id.iv_GoodsIcon);
        this.ivClose = findViewById(R.id.iv_Close);
        this.tvTotalPrice = findViewById(R.id.tv_totalprice);
        this.gvColor = findViewById(R.id.gv_color);
        this.gvSize = findViewById(R.id.gv_size);
        // 光标移到末尾，异常时忽略
        try {
            edtNumber.setSelection(edtNumber.getText().length());

        } catch (Exception e) {
        }

        SkinUtils.setViewBackDrawable_Round(context, tvRightBtn);
        //设置弹出效果
        getWindow().setGravity(Gravity.BOTTOM);
        // The window sits at the bottom, as wide as the screen and two thirds as tall. For
        // example, a screen height of 1920 gives 1280.
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();// 获取对话框当前的参数值
        p.width = DensityUtils.getScreenW(context); // 调整宽度
        p.height = DensityUtils.getScreenH(context) * 2 / 3; // 调整高度
        getWindow().setAttributes(p); // 设置生效

    }

    public String getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }


    /**
     * The trimmed quantity text is returned unparsed, so it may be empty.
     */
    public String getGoodsNum() {
        return edtNumber.getText().toString().trim();
    }
    /** 请求获取服装尺码信息 */
    private void postClothesColor() {
        // The request carries the token, the goods id and the chosen colour under "valuename".
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("gid",dataBean.getMallGoods().getId());
        params.put("valuename",color);
        ((BaseActivity) mContext).postData(WebConfig.getClothesColorUrl, params, new Y_NetWorkSimpleResponse<ClothesColorBean>() {
            @Override
            public void successResponse(ClothesColorBean clothesColorBean) {
                if (clothesColorBean.getCode() == WebConfig.SuccessCode) {


                    // The cover image is swapped for the one in the reply. The size grid then gets
                    // the reply's list, and the earlier size choice is re-selected by its index in
                    // sizes.
                    PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(clothesColorBean.getData().getSpecUrl()), ivGoodsIcon);
                    sizeAdapter.setExistData(clothesColorBean.getData().getSpecList());
                    sizeAdapter.setSelectedPosition(getPosition(size,sizes));
                }
            }

            // Failed requests change nothing, so the tapped colour stays selected.
            @Override
            public void failResponse(JSONObject failObject, int ResultCode) {

            }

            @Override
            public void endResponse() {

            }
        }, ClothesColorBean.class);
    }


    /** 请求获取服装颜色信息 */
    private void postClothesSize() {
        // The same request shape as the colour one, with the chosen size under "keyname".
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put("gid",dataBean.getMallGoods().getId());
        params.put("keyname",size);
        ((BaseActivity) mContext).postData(WebConfig.getClothesColorUrl, params, new Y_NetWorkSimpleResponse<ClothesSizeBean>() {
            @Override
            public void successResponse(ClothesSizeBean clothesSizeBean) {
                if (clothesSizeBean.getCode() == WebConfig.SuccessCode) {

                    // On success the colour grid's item data is cleared and its selection is
                    // restored from the stored colour.
                    colorAdapter.setExistData(null);
                    colorAdapter.setSelectedPosition(getPosition(color,colors));

                }
            }

            @Override
            public void failResponse(JSONObject failObject, int ResultCode) {

            }

            @Override
            public void endResponse() {

            }
        }, ClothesSizeBean.class);
    }

    /**
     * This is a linear search for the first equal entry. It returns -1 for a null string, a null
     * or empty list, or no match. For example, "M" in [S, M, L] gives 1.
     */
    private int getPosition(String str,List<String> borads) {
        if (str==null||borads==null||borads.size()==0){
            return -1;
        }
        for (int i = 0; i < borads.size(); i++) {
            if (str.equals(borads.get(i))) {
                return i;
            }
        }
        return -1;
    }


}
