/*
 * Typed callback: success gets the Gson-parsed object, failure gets the body as JSON with code -1,
 * and other errors get endResponse.
 */
package com.prireren.xhxappshop.activity.base;

import org.json.JSONObject;

/**
 * 接口访问返回对象
 */

public interface Y_NetWorkSimpleResponse<T> {

    public void successResponse(T t);

    public void failResponse(JSONObject jsonObject,int responseCode);

    public void endResponse();
}
