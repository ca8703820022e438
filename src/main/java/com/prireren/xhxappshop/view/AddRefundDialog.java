/*
 * Shows a refund-reason dialog with five radio choices and a free-text field, and the back key
 * does not close it. init inflates the layout and wires a listener that copies the checked
 * button's label into description, which getDescription returns. getEtContent separately returns
 * the trimmed typed text. Callers set the title, hint, button text and listeners before show,
 * which also opens the soft keyboard on the text field. dismiss clears only the text field, so a
 * reused instance keeps the last radio choice and description.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.utils.KeyBoardUtils;

/**
 * 添加退款理由的dialog
 */
public class AddRefundDialog extends Dialog {

    /**
     * Starts empty, so getDescription returns "" if no radio button was ever checked.
     */
    private String description = "";
    private TextView tvTitle;
    private RadioGroup rgRadioGroup;
    private RadioButton rbFirst;
    private RadioButton rbSecond;
    private RadioButton rbThird;
    private RadioButton rbFour;
    private RadioButton rbFifth;
    private EditText etContent;
    private TextView tvCancelBtn;
    private TextView tvOkBtn;
    /**
     * Kept because show needs a context to open the keyboard.
     */
    private Context context;

    public AddRefundDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    public AddRefundDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_addrefund_layout);
        // Non-cancelable, so the dialog closes only when a caller's button listener calls dismiss.
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_Title);
        rgRadioGroup = findViewById(R.id.rg_RadioGroup);
        rbFirst = findViewById(R.id.rb_First);
        rbSecond = findViewById(R.id.rb_Second);
        rbThird = findViewById(R.id.rb_Third);
        rbFour = findViewById(R.id.rb_Four);
        rbFifth = findViewById(R.id.rb_Fifth);
        etContent = findViewById(R.id.et_Content);
        tvCancelBtn = findViewById(R.id.tv_CancelBtn);
        tvOkBtn = findViewById(R.id.tv_OkBtn);
        rgRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than the five buttons, such as -1 after the group is cleared,
                // matches no case and leaves description unchanged.
                switch (i) {
                    case R.id.rb_First:
                        description = rbFirst.getText().toString();
                        break;
                    case R.id.rb_Second:
                        description = rbSecond.getText().toString();
                        break;
                    case R.id.rb_Third:
                        description = rbThird.getText().toString();
                        break;
                    case R.id.rb_Four:
                        description = rbFour.getText().toString();
                        break;
                    case R.id.rb_Fifth:
                        description = rbFifth.getText().toString();
                        break;
                }
            }
        });
    }

    public String getDescription() {
        return description;
    }

    /**
     * A null label hides that button; a later non-null call only sets text and does not make it
     * visible again.
     */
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

    /**
     * Neither listener dismisses the dialog, so each must call dismiss itself when the dialog
     * should close.
     */
    public void setBtnOnClickListener(View.OnClickListener cancelBtnOnClickListener, View.OnClickListener okOnClickListener) {
        tvCancelBtn.setOnClickListener(cancelBtnOnClickListener);
        tvOkBtn.setOnClickListener(okOnClickListener);
    }

    public void setTvTitle(String title) {
        if (title != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * A null hint is ignored, leaving the layout's hint in place.
     */
    public void setEtHint(String text) {
        if (text != null) {
            etContent.setHint(text);
        }

    }

    /**
     * Unlike setTvContent, this passes null straight to setText.
     */
    public void setEtContent(String text) {
        etContent.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, after the window is shown, so the keyboard opens on the text field
        // each time.
        KeyBoardUtils.openKeybord(etContent, context);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public String getEtContent() {
        // Trimmed, so input of only spaces comes back as "".
        return etContent.getText().toString().trim();
    }

    /**
     * Writes to the same edit field as setEtContent but skips null.
     */
    public void setTvContent(String text) {
        if (text != null) {
            etContent.setText(text);
        }
    }

    public void setInputType(int inputType) {
        if (etContent != null) {
            etContent.setInputType(inputType);
        }
    }

    @Override
    public void dismiss() {
        // Clears the typed text first so the next show starts with an empty field.
        etContent.setText("");
        super.dismiss();
    }
}
