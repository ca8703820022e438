/*
 * A cancelable dialog that shows the user's red packets in a ListView backed by
 * DialogRedpackAdapter, with a title line above the list. setAdapterData sets the rows,
 * setItemClickListener sets the row callback and setTvTitle sets the title. Each of these goes
 * straight to the adapter or view built in init.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.DialogRedpackAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.entity.UserRedPacket;

import java.util.List;

public class RedPackListDialog extends Dialog {
    private Context context;
    private TextView tvTitle;
    private ListView lvListView;
    private DialogRedpackAdapter dialogRedpackAdapter;

    public RedPackListDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    public RedPackListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        setContentView(R.layout.dialog_redpacklist_layout);
        // The back key may close this dialog.
        setCancelable(true);

        tvTitle = findViewById(R.id.tv_Title);

        lvListView = findViewById(R.id.lv_ListView);

        // The adapter starts empty, and the list fills only after setAdapterData.
        dialogRedpackAdapter = new DialogRedpackAdapter(context,null);
        lvListView.setAdapter(dialogRedpackAdapter);
    }

    public void setItemClickListener(OnItemClickListener onClick){
        dialogRedpackAdapter.setItemClickListener(onClick);
    }

    public void setAdapterData(List<UserRedPacket.DataBean> data){
        dialogRedpackAdapter.setData(data);
    }

    public void setTvTitle(String title){
        // A null title leaves the layout's text in place, while an empty string clears it.
        if (title!=null){
            tvTitle.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
