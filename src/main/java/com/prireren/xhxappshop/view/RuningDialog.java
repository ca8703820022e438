/*
 * A non-cancelable loading dialog with one status line, which defaults to the loaddata message
 * string. setShowTitle changes that line after construction, and an empty title falls back to the
 * same default.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.prireren.xhxappshop.R;

public class RuningDialog extends Dialog {
    private Context context;
    private TextView tvStateTitle;
    private boolean isShow = true;

    private String showTitle = "";
    public RuningDialog(Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);

    }

    public RuningDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected RuningDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void ShowTvCancelBtn(boolean isShow){
        this.isShow = isShow;
    }

    public void setShowTitle(String _showTitle){
        showTitle = _showTitle;
        // The title must not be null, because isEmpty is called on it; an empty string selects the
        // default text.
        if (showTitle.isEmpty()){
            showTitle = context.getResources().getString(R.string.msg_loaddata);
        }
        tvStateTitle.setText(showTitle);
    }

    private void init(Context context){
        this.context = context;
        setContentView(R.layout.view_runingdialog_layout);
        setCancelable(false);

        tvStateTitle = findViewById(R.id.tv_StateTitle);
        // showTitle is still the empty initializer value here during construction, so the default
        // text is always shown first.
        if (showTitle.isEmpty()){
            showTitle = context.getResources().getString(R.string.msg_loaddata);
        }
        tvStateTitle.setText(showTitle);

    }

}
