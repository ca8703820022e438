/*
 * A full-width, bottom-anchored share sheet with four target rows and a cancel button.
 * setOnClickListener puts one listener on all four rows, so that listener must tell them apart by
 * the clicked view's id. The cancel button only dismisses.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.utils.DensityUtils;

public class ShareDialog extends Dialog {
    private LinearLayout llQQ,llWX,llPYQ,llLine;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    private void init(Context context){
        setContentView(R.layout.dialog_share_layout);
        // The back key does not close it; the cancel button dismisses it.
        setCancelable(false);

        llQQ = findViewById(R.id.ll_QQ);
        llWX = findViewById(R.id.ll_WX);
        llPYQ = findViewById(R.id.ll_PYQ);
        llLine = findViewById(R.id.ll_Line);

        findViewById(R.id.tv_CancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.getScreenW(context);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Each call replaces the listener on all four rows, and passing null clears them.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        llQQ.setOnClickListener(onClickListener);
        llWX.setOnClickListener(onClickListener);
        llPYQ.setOnClickListener(onClickListener);
        llLine.setOnClickListener(onClickListener);
    }
}
