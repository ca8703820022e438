/*
 * Shows a bottom-anchored, non-cancelable sheet with take-picture, album and cancel items. Cancel
 * dismisses on its own, while the caller supplies the other two actions through
 * setBtnOnClickListener.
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
 * 更换头像的弹窗
 */
public class ChangeHeadDialog extends Dialog {

    private TextView tvTakePic;
    private TextView tvAlbum;
    private TextView tvCancelBtn;

    public ChangeHeadDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    public ChangeHeadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_change_head_layout);
        // Back key does not close it, so the cancel item is the built-in way out.
        setCancelable(false);
        tvTakePic = findViewById(R.id.tv_TakePic);
        tvAlbum = findViewById(R.id.tv_Album);
        tvCancelBtn = findViewById(R.id.tv_CancelBtn);
        tvCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // setGravity on the window after setContentView pins the dialog to the screen bottom.
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * These listeners do not dismiss, so the caller's handlers must do so after acting.
     */
    public void setBtnOnClickListener(View.OnClickListener takePicOnClickListener, View.OnClickListener albumOnClickListener) {
        tvTakePic.setOnClickListener(takePicOnClickListener);
        tvAlbum.setOnClickListener(albumOnClickListener);
    }
}
