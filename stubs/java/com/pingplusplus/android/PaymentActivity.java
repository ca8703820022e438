// Stand-in for Ping++'s payment screen (com.pingplusplus.android.PaymentActivity): no payment channel can be
// reached here, so it answers at once, always unpaid: "cancel" for a readable charge (a JSON object with a
// "channel"), "fail" with error_msg "invalid_charge" for anything else. Needs a manifest entry.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity {

    static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        String channel = null;
        if (charge != null) {
            try {
                channel = new JSONObject(charge).optString("channel");
            } catch (JSONException e) {
                // 不是 JSON 的 charge 按无效处理
            }
        }
        Intent data = new Intent();
        if (TextUtils.isEmpty(channel)) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", "charge is not a JSON object with a channel");
            data.putExtra("extra_code", 1);
        } else {
            data.putExtra("pay_result", "cancel");
            data.putExtra("error_msg", "user_cancelled");
            data.putExtra("extra_msg", "no payment channel " + channel + " here");
            data.putExtra("extra_code", 0);
        }
        if (Pingpp.DEBUG) {
            Log.d("Pingpp", "charge " + charge + " -> " + data.getStringExtra("pay_result"));
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
