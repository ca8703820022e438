/*
 * Holds the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.prireren.xhxappshop;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.prireren.xhxappshop.permission.JPUSH_MESSAGE";
    }
}
