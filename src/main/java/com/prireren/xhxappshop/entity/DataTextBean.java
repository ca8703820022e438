/*
 * Response whose data is a plain string, for calls that return a single text value.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * data 为字符串的返回
 */
public class DataTextBean extends BaseEntity {

    private String data;

    public String getData() {
        return data;
    }
}
