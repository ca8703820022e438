/*
 * Builds a reusable confirm dialog with title, message, optional edit field and two
 * caller-labelled buttons, and the back key does not close it. setInputMode swaps the message for
 * the edit field, and setInputType either masks it as a password or limits it to nine digits.
 * Buttons get text and listeners from the caller, and a null label hides a button. dismiss resets
 * the field, button enablement and message gravity for reuse, but visibility changes and input
 * settings persist on the instance.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.utils.SkinUtils;

/**
 * 自定义的confirmDialog
 */
public class ConfirmDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancelBtn;
    private TextView tvOkBtn;
    private EditText etContent;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    public ConfirmDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_confirm_layout);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_Title);
        tvContent = findViewById(R.id.tv_Content);
        tvCancelBtn = findViewById(R.id.tv_CancelBtn);
        tvOkBtn = findViewById(R.id.tv_OkBtn);
        etContent = findViewById(R.id.et_Content);
        // Styles the OK button's background from the given context before any caller
        // customisation.
        SkinUtils.setViewBackDrawable(context, tvOkBtn);
    }

    /**
     * After this, the typed value is read through getEtContent, and the message set by
     * setTvContent is no longer shown.
     */
    public void setInputMode() {
        tvContent.setVisibility(View.GONE);
        etContent.setVisibility(View.VISIBLE);
    }

    public String getEtContent() {
        return etContent.getText().toString().trim();
    }

    public void setBtnText(String cancelBtnText, String okText) {
        if (cancelBtnText == null) {
            tvCancelBtn.setVisibility(View.GONE);
        } else {
            tvCancelBtn.setText(cancelBtnText);
        }
        if (okText == null) {
            tvOkBtn.setVisibility(View.GONE);
        } else {
            tvOkBtn.setText(okText);
        }

    }

    //将btn设置不可点击
    public void setBtnEnabled() {
        tvOkBtn.setEnabled(false);
        tvCancelBtn.setEnabled(false);
    }

    /**
     * Left maps to cancel and right maps to OK, and neither listener dismisses the dialog.
     */
    public void setBtnOnClickListener(View.OnClickListener leftOnClickListener, View.OnClickListener rightOnClickListener) {
        tvCancelBtn.setOnClickListener(leftOnClickListener);
        tvOkBtn.setOnClickListener(rightOnClickListener);
    }

    /**
     * A false value hides the title with GONE, so its space collapses rather than staying blank.
     */
    public void setIsShowTitle(boolean isShowTitle) {
        if (tvTitle != null) {
            if (isShowTitle) {
                tvTitle.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }
    }

    public void setTvTitle(String title) {
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    public void setIsShowCancelBtn(boolean isShowCancelBtn) {
        if (tvCancelBtn != null) {
            if (isShowCancelBtn) {
                tvCancelBtn.setVisibility(View.VISIBLE);
            } else {
                tvCancelBtn.setVisibility(View.GONE);
            }
        }
    }


    public String getTitle() {
        return tvTitle.getText().toString();
    }


    public void setTvContent(String text) {
        if (text != null) {
            tvContent.setText(text);
        }
    }

    /**
     * Only a type of 1 selects password masking, and any other value selects the digits-only path.
     */
    public void setInputType(int type) {
        if (type == 1) {
            etContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // The length filter caps the field at nine characters.
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            int inputType = InputType.TYPE_CLASS_NUMBER;
            etContent.setInputType(inputType);
            // The key listener accepts only the ten digits, so signs and decimal points cannot be
            // typed.
            etContent.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
            etContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            //限制第一次输入字符是0
            etContent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Typing "0" then "5" gives "05", which has length 2 and starts with 0, so the
                    // text becomes "0". "50" passes because its first 0 is at index 1. The reset
                    // text "0" has length 1, so it does not trigger again.
                    if (etContent.getText().toString().length() > 1
                            && etContent.getText().toString().indexOf("0") == 0) {
                        etContent.setText("0");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * dismiss puts the gravity back to CENTER, so a custom gravity lasts for only one showing.
     */
    public void setTvContentGravity(int gravityType) {
        tvContent.setGravity(gravityType);
    }

    @Override
    public void dismiss() {
        // Clearing the field, re-enabling both buttons and re-centring the message let one
        // instance be shown again cleanly.
        etContent.setText("");
        tvOkBtn.setEnabled(true);
        tvCancelBtn.setEnabled(true);
        tvContent.setGravity(Gravity.CENTER);
        super.dismiss();
    }
}
