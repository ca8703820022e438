package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 购物车结算生成的订单，data 与 ConfirmOrderDetailsShowBean 相同
 */
public class ConfirmOrderDetailsBean extends BaseEntity {

    /**
     * 原样转成json交给确认订单页
     */
    private List<ConfirmOrderDetailsShowBean.DataBean> data;
}
