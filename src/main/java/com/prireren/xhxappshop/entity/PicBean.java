/*
 * Holds a list of image paths under data.items, where each item holds only imgPath.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 拼团提示图片
 */
public class PicBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Two wrapper levels mean reaching a path is getData().getItems().get(i).getImgPath(),
         * with null checks on data and items.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String imgPath;

            public String getImgPath() {
                return imgPath;
            }
        }
    }
}
