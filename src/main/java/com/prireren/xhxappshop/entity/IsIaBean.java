/*
 * Adds nothing to BaseEntity and carries only the members it inherits.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

public class IsIaBean extends BaseEntity {
}
