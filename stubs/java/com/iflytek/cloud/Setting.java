// Stand-in for iFlytek MSC (com.iflytek.cloud.Setting): whether the speech stand-ins write to the log.
package com.iflytek.cloud;

public class Setting {

    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    static boolean isShowLog() {
        return showLog;
    }
}
