/*
 * Package-private enum of three permission states: granted, denied, not found.
 */
package com.prireren.xhxappshop.runtimepermissions;

enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
