package com.prireren.xhxappshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.utils.SkinUtils;

/**
 * Row with an icon, a title and an unread marker, configured from XML attributes.
 */
public class IconBarView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTitle;
    private ImageView ivUnReadView;
    private Context context;

    /**
     * This constructor inflates nothing and leaves context null, so the setters need the
     * two-argument one.
     */
    public IconBarView(Context context) {
        super(context);
    }

    public IconBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_iconbar_layout,this);
        ivIcon = findViewById(R.id.iv_Icon);
        tvTitle = findViewById(R.id.tv_Title);
        ivUnReadView = findViewById(R.id.iv_UnReadView);
        // Attribute index 0 is read as the icon resource, with white as the default; index 1 is
        // read as the title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconBarView);
        int icon = ta.getResourceId(0, R.color.white);
        ivIcon.setImageResource(icon);
        String title = ta.getString(1);
        setTitle(title);
    }

    public void setIcon(int IconResId) {
        setIcon(IconResId,false);
    }

    public void setIcon(int iconResId, boolean isSkin) {
        ivIcon.setImageResource(iconResId);
        // With isSkin the title and icon colours come from SkinUtils; otherwise fixed gray text on
        // a white background.
        if(isSkin) {
            SkinUtils.setViewTextColor(context, tvTitle);
            SkinUtils.setViewBackColor(context, ivIcon);
        } else{
            tvTitle.setTextColor(context.getResources().getColor(R.color.gray_text));
            ivIcon.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    public void setTitle(String title) {
        // A null title leaves the current text unchanged.
        if (title != null)
            tvTitle.setText(title);
    }

    public String getTitle() {
        String title = tvTitle.getText().toString();
        return title;
    }

    public void IsShow(boolean isShow){
        if (ivUnReadView != null) {
            if (isShow) {
                ivUnReadView.setVisibility(View.VISIBLE);
            } else {
                ivUnReadView.setVisibility(View.GONE);
            }
        }
    }

}
