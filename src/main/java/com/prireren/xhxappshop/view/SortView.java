/*
 * A sort bar with four tabs (all, new goods, sales count and price) that inflates its own layout
 * and passes tab taps to an IGoodsSort. It does not track which sort is active. The receiver
 * performs the sort and then calls resetImageViewBG to show the arrow for the chosen tab, so the
 * icon state comes only from that call.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.interfaces.isort.IGoodsSort;

public class SortView extends LinearLayout implements View.OnClickListener {
    /**
     * Receiver of tab taps; it is null until setSortListener is called, and taps before that do
     * nothing.
     */
    private IGoodsSort goodsSort;

    private LinearLayout lltSortAll, lltSortNewGood, lltSortSellNum, lltSortPrice;
    private TextView tvSortAll, tvSortNewGood, tvSortSellNum, tvSortPrice;
    private ImageView ivSortNewGood, ivSortSellNum, ivSortPrice;

    public SortView(Context context) {
        super(context);
        initView(context);
    }

    public SortView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SortView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Inflates with attachToRoot set to true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_sort_layout,this,true);

        lltSortAll = findViewById(R.id.llt_sort_all);
        lltSortNewGood = findViewById(R.id.llt_sort_newgood);
        lltSortSellNum = findViewById(R.id.llt_sort_sellnum);
        lltSortPrice = findViewById(R.id.llt_sort_price);

        tvSortAll = findViewById(R.id.tv_sort_all);
        tvSortNewGood = findViewById(R.id.tv_sort_newgood);
        tvSortSellNum = findViewById(R.id.tv_sort_sellnum);
        tvSortPrice = findViewById(R.id.tv_sort_price);

        ivSortNewGood = findViewById(R.id.iv_sort_newgood);
        ivSortSellNum = findViewById(R.id.iv_sort_sellnum);
        ivSortPrice = findViewById(R.id.iv_sort_price);

        // Listeners are attached only after every view lookup, because they are set on the row
        // fields.
        initClickListener();
    }

    private void initClickListener(){
        lltSortAll.setOnClickListener(this);
        lltSortNewGood.setOnClickListener(this);
        lltSortSellNum.setOnClickListener(this);
        lltSortPrice.setOnClickListener(this);
    }

    /**
     * 设置排序器
     * @param goodsSort 接口实例
     */
    public void setSortListener(IGoodsSort goodsSort){
        this.goodsSort = goodsSort;
    }

    /**
     * The whole tab row, not just its label, is the click target; the switch maps the row's id to
     * one IGoodsSort call.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llt_sort_all:
                if (goodsSort != null){
                    goodsSort.reflash();
                }
                break;
            case R.id.llt_sort_newgood:
                if (goodsSort != null){
                    goodsSort.orderByNewGood();
                }
                break;
            case R.id.llt_sort_sellnum:
                if (goodsSort != null){
                    goodsSort.orderBySellNum();
                }
                break;
            case R.id.llt_sort_price:
                if (goodsSort != null){
                    goodsSort.orderByPrice();
                }
                break;
        }
    }

    /**
     * 刷新排序图标
     * 所有,最新,热销,价格
     * @param orderBy all,newGood,sellNum,price
     * @param isAcs 0 升序，1 降序
     */
    public void resetImageViewBG(String orderBy,int isAcs){
        // orderBy must not be null, since switching on a null String throws. A key outside the
        // four does nothing, and "all" hides every arrow because that tab has none.
        switch (orderBy){
            case "all":
                ivSortNewGood.setVisibility(GONE);
                ivSortSellNum.setVisibility(GONE);
                ivSortPrice.setVisibility(GONE);
                break;
            case "newGood":
                ivSortSellNum.setVisibility(GONE);
                ivSortPrice.setVisibility(GONE);
                // The other arrows are hidden and only the chosen one is shown, so at most one
                // arrow is visible after any of the four keys.
                reflashIV(ivSortNewGood,isAcs);
                break;
            case "sellNum":
                ivSortNewGood.setVisibility(GONE);
                ivSortPrice.setVisibility(GONE);
                reflashIV(ivSortSellNum,isAcs);
                break;
            case "price":
                ivSortNewGood.setVisibility(GONE);
                ivSortSellNum.setVisibility(GONE);
                reflashIV(ivSortPrice,isAcs);
                break;
        }
    }
    /**
     * isAcs 0 sets the ascending drawable and 1 sets the descending one; any other value shows the
     * icon with its previous background.
     */
    private void reflashIV(ImageView iv,int isAcs){
        iv.setVisibility(VISIBLE);
        switch (isAcs){
            case 0:
                iv.setBackground(getResources().getDrawable(R.drawable.sort_asc));
                break;
            case 1:
                iv.setBackground(getResources().getDrawable(R.drawable.sort_desc));
                break;
        }

    }
}
