/*
 * Shows a bottom-anchored sheet with two choices whose click actions come from the caller. Unlike
 * the other dialogs it stays cancelable and has no cancel button.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.R;

/**
 * 修改性别的弹窗
 */
public class ChangeSexDialog extends Dialog {

    private TextView tvMan;
    private TextView tvWoMan;

    public ChangeSexDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);

    }

    public ChangeSexDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_change_sex_layout);
        // Touching outside the dialog closes it, which serves as the way out since there is no
        // cancel item.
        setCanceledOnTouchOutside(true);
        tvMan = findViewById(R.id.tv_Man);
        tvWoMan = findViewById(R.id.tv_WoMan);
        getWindow().setGravity(Gravity.BOTTOM);

    }

    /**
     * Neither listener dismisses the dialog, so the caller must close it after handling a choice.
     */
    public void setBtnOnClickListener(View.OnClickListener manOnClickListener, View.OnClickListener womanOnClickListener) {
        tvMan.setOnClickListener(manOnClickListener);
        tvWoMan.setOnClickListener(womanOnClickListener);
    }
}
