/*
 * Empty base type with no fields or methods.
 */
package com.prireren.xhxappshop.event.base;

public class BaseEvent {

}
