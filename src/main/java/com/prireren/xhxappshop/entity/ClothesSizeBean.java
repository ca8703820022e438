package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

/**
 * 服装按尺码查询，只读取 code
 */
public class ClothesSizeBean extends BaseEntity {
}
