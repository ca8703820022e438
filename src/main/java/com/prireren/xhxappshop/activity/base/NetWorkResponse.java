/*
 * Callback for BaseActivity's code/msg envelope requests: success gets msg, failure gets the
 * parsed object and msg, and transport or parse errors get endResponse.
 */
package com.prireren.xhxappshop.activity.base;

import org.json.JSONObject;

/**
 * 接口访问返回对象
 */

public interface NetWorkResponse {

    public void successResponse(String msg);

    public void failResponse(JSONObject jsonObject, String msg);

    public void endResponse();
}
