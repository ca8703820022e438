/*
 * Event holding one int count set in the constructor; with no setter, a posted instance cannot
 * change.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 更新购物车数量
 */
public class UpdateCarNumberEvent extends BaseEvent {

    private int number;

    public UpdateCarNumberEvent(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
