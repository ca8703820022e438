// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechUtility): the speech service set-up; with no service to reach
// it only records the "appid=..." parameters in the log.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        if (Setting.isShowLog()) {
            Log.d("SpeechUtility", "createUtility " + params);
        }
        return new SpeechUtility();
    }
}
