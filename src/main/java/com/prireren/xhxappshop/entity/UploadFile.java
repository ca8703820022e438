/*
 * Holds the paths for uploaded files as a list of strings directly in data, with no inner wrapper.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 文件上传返回的路径
 */
public class UploadFile extends BaseEntity {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
