/*
 * Same envelope callback as NetWorkResponse, but both outcomes also receive the server's code,
 * where 1 means success.
 */
package com.prireren.xhxappshop.activity.base;

import org.json.JSONObject;

/**
 * 接口访问返回对象
 */

public interface NetWorkResponseByCode {

    public void successResponse(String msg, int code);

    public void failResponse(JSONObject jsonObject, String msg, int code);

    public void endResponse();
}
