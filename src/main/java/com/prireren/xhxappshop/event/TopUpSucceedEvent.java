package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

/**
 * 充值成功
 */
public class TopUpSucceedEvent extends BaseEvent{
}
