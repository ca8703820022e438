/*
 * Mutable entry of the voice assistant conversation: an int type selects its role, alongside text
 * content, an optional list of goods items that reuses GoodsInfoBean.DataBean, and a search
 * keyword. All four fields have getters and setters, and nothing checks that the filled fields
 * match the type.
 */
package com.prireren.xhxappshop.entity;

import java.util.List;

/**
 * 语音助手对话条目
 */
public class VoiceImBean {

    /**
     * 1 自己说的话 2 助手回复 3 商品
     */
    private int type;
    private String content;
    private List<GoodsInfoBean.DataBean> goodsList;
    private String searchKey;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<GoodsInfoBean.DataBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfoBean.DataBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
