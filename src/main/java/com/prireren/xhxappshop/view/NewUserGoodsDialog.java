/*
 * Builds a non-cancelable dialog that lists new-user goods in a LoadListView with pull-to-load
 * turned off, stretched to full screen width. Callers fill it with setData and attach the buy-now
 * handler with setOnClickListener; the close icon only dismisses it.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.NewUserGoodsAdapter;
import com.prireren.xhxappshop.entity.NewUserGoodsBean;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.List;

public class NewUserGoodsDialog extends Dialog {
    private ImageView tvBuyNow;
    private LoadListView llvLoadView;
    private NewUserGoodsAdapter newUserGoodsAdapter;

    public NewUserGoodsDialog(@NonNull Context context) {
        super(context,R.style.transceiver_dialog);
        init(context);
    }

    private void init(Context context){
        setContentView(R.layout.dialog_new_user_goods_layout);
        // The back key does not close it, so the close icon is the built-in way out.
        setCancelable(false);

        findViewById(R.id.iv_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvBuyNow = findViewById(R.id.tv_BuyNow);

        llvLoadView = findViewById(R.id.llv_LoadView);
        llvLoadView.setPullLoadEnable(false);

        // The adapter starts with null data; rows appear once setData passes a list in.
        newUserGoodsAdapter = new NewUserGoodsAdapter(context,null);
        llvLoadView.setAdapter(newUserGoodsAdapter);

        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window width is forced to the screen width from DensityUtils, while the height keeps
        // the attributes' existing value.
        layoutParams.width = DensityUtils.getScreenW(context);
        getWindow().setAttributes(layoutParams);
    }

    public void setData(List<NewUserGoodsBean.DataBean> data){
        newUserGoodsAdapter.setData(data);
    }

    /**
     * Only the buy-now image gets this listener, not the dialog as a whole.
     */
    public void setOnClickListener(View.OnClickListener onClick){
        tvBuyNow.setOnClickListener(onClick);
    }

}
