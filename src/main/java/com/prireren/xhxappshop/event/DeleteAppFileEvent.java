/*
 * Marker event with no fields beyond those inherited from BaseEvent.
 */
package com.prireren.xhxappshop.event;

import com.prireren.xhxappshop.event.base.BaseEvent;

public class DeleteAppFileEvent extends BaseEvent {
}
