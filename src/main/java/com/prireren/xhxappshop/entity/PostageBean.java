/*
 * Holds postage as a bare double; when never set it reads 0.0, the same as zero postage.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 运费
 */
public class PostageBean extends BaseEntity {

    private double data;

    public double getData() {
        return data;
    }
}
