package com.prireren.xhxappshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;

/**
 * Settings row whose icon, text, arrow and click behaviour are set from XML attributes.
 */
public class ListItemView extends RelativeLayout {

    private RelativeLayout reItem;
    private ImageView ivItemIcon;
    private TextView tvItemText;
    private TextView tvItemContent;
    private ImageView ivRight;
    private ImageView ivUnReadView;
    /**
     * This constructor inflates nothing, so all child views stay null.
     */
    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated straight into this layout, so the ids below are found on this view.
        LayoutInflater.from(context).inflate(R.layout.view_listitem_layout,this,true);
        reItem = findViewById(R.id.re_Item);
        ivItemIcon = findViewById(R.id.iv_ItemIcon);
        tvItemText = findViewById(R.id.tv_ItemText);
        tvItemContent = findViewById(R.id.tv_ItemContent);
        ivRight = findViewById(R.id.iv_Right);
        ivUnReadView = findViewById(R.id.iv_UnReadView);
        // Index 4 is read as the text, 0 as the icon (white by default), 1 as hide-icon, 2 as
        // clickable (true by default), and 3 as a flag.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        if (!TextUtils.isEmpty(ta.getString(4))){
            tvItemText.setText(ta.getString(4));
        }
        ivItemIcon.setImageResource(ta.getResourceId(0, R.color.white));
        boolean isHide = ta.getBoolean(1,false);
        isHideImg(isHide);
        boolean isShowRight = ta.getBoolean(3,false);
        // A true value at index 3 hides the right arrow; the default false shows it.
        hideRightIcon(isShowRight);
        boolean isClickable = ta.getBoolean(2,true);
        reItem.setClickable(isClickable);
        // A row that is not clickable gets a plain white background in place of its XML
        // background.
        if(!isClickable){
            reItem.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        }
    }

    //公共接口结构
    public void setItemOnClickListener(OnClickListener onClickListener) {
        reItem.setOnClickListener(onClickListener);
    }

    public void isHideImg(boolean isHide) {
        if(isHide) {
            ivItemIcon.setVisibility(View.GONE);
        } else {
            ivItemIcon.setVisibility(View.VISIBLE);
        }
    }

    public void isShowUnRead(boolean isShow){
        if (isShow) {
            ivUnReadView.setVisibility(View.VISIBLE);
        } else {
            ivUnReadView.setVisibility(View.GONE);
        }
    }

    public void setTvItemTitle(String title) {
        if (title != null) {
            tvItemText.setText(title);
        }
    }

    public void setTvItemContent(String content) {
        if(content !=null) {
            tvItemContent.setText(content);
        }
    }

    /**
     * true hides the arrow, false shows it.
     */
    public void hideRightIcon(boolean isHide) {
        if(isHide) {
            ivRight.setVisibility(View.GONE);
        } else {
            ivRight.setVisibility(View.VISIBLE);
        }
    }
}
