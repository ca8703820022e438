/*
 * Base of the response beans: subclasses add their own data field and inherit code and msg, which
 * also have setters.
 */
package com.prireren.xhxappshop.entity.base;

/**
 * 接口返回的公共部分：code 为 WebConfig.SuccessCode 时成功，否则 msg 为提示信息
 */
public class BaseEntity {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
