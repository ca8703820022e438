// Stand-in for iFlytek MSC (com.iflytek.cloud.ErrorCode): result codes of the speech calls.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21002;
}
