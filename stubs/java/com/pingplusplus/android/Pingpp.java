// Stand-in for Ping++ (com.pingplusplus.android.Pingpp): billing cannot be had here, so a payment is never made.
// createPayment opens PaymentActivity for REQUEST_CODE_PAYMENT; its result reaches the calling Activity's
// onActivityResult with RESULT_OK and the extra "pay_result" = "cancel" (a readable charge, left unpaid) or
// "fail" (an unreadable charge), plus "error_msg", "extra_msg" and "extra_code".
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 10;

    public static boolean DEBUG = false;

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
