/*
 * A non-cancelable dialog that asks the server for one red packet's amount each time it is shown,
 * then writes that amount into its text view. The packet id must be stored with setTvRedPackText
 * before show, because show reads it into the request. The context must be a BaseActivity, since
 * both the request and the toasts go through it.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.GetRedPacketInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedPacketShowDialog extends Dialog {
    private Context context;
    private TextView tvRedPackText,tvClose;

    /**
     * Sent as the red-packet id parameter; it stays null until setTvRedPackText is called.
     */
    private String rId;//红包Id

    public RedPacketShowDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    public RedPacketShowDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        setContentView(R.layout.dialog_redpacket_layout);
        setCancelable(false);

        tvRedPackText = findViewById(R.id.tv_RedPackText);
        tvClose = findViewById(R.id.tv_Close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Stores the id only; the text itself is set later from the server reply.
     */
    public void setTvRedPackText(String id){
        this.rId = id;
    }

    @Override
    public void show() {
        // The dialog appears first, and the amount is filled in when the reply arrives.
        super.show();

        // The request body holds the session token from BaseApplication and the packet id.
        Map<String,String> netData = new HashMap<>();
        netData.put(WebConfig.TokenKey,BaseApplication.uToken);
        netData.put(WebConfig.RedPacketIdKey,rId);

        ((BaseActivity)context).postData(WebConfig.GetRedPacketAmountUrl, netData, new Y_NetWorkSimpleResponse<GetRedPacketInfo>() {
            @Override
            public void successResponse(GetRedPacketInfo response) {
                // Only the success code writes the amount; any other code shows the server's
                // message as a toast.
                if (response.getCode()==WebConfig.SuccessCode){
                    tvRedPackText.setText(String.valueOf(response.getData().getValue()));
                }else{
                    ((BaseActivity)context).showToast(response.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject jsonObject, int statusCode) {

            }

            @Override
            public void endResponse() {
                ((BaseActivity)context).showToast(context.getString(R.string.msg_networkerr));
            }
        },GetRedPacketInfo.class);
    }
}
