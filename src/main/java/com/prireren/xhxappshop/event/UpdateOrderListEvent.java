/*
 * Event holding one int type fixed in the constructor; with no setter, a posted instance cannot
 * change.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 更新订单列表（支付成功后发出）
 */
public class UpdateOrderListEvent extends BaseEvent {

    private int type;

    public UpdateOrderListEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
