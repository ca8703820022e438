/*
 * A generic mutable holder of an int id, a key/value pair of strings, a message, a type tag and a
 * selection flag. Every field but type has a setter, so this class's API cannot change type.
 */
package com.prireren.xhxappshop.entity;

/**
 * 通用键值（轮播图、菜单、优惠券选择等）
 */
public class KeyVal {

    private int id;
    private String keyName;
    private String valName;
    private String msg;
    private String type;
    /**
     * False by default. Setting it on one item does not clear any other item.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getValName() {
        return valName;
    }

    public void setValName(String valName) {
        this.valName = valName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
