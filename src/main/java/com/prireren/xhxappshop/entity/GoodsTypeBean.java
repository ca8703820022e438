/*
 * Models a category tree as a list of top-level DataBean nodes. Each node holds ChildrenBean
 * children, and a ChildrenBean can nest further ChildrenBean to any depth. The click flag on
 * top-level nodes is the only field with a setter.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 商品分类树
 */
public class GoodsTypeBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * "|a|b"
         */
        private String banner;
        /**
         * Code that walks the tree must handle both null and empty children lists at every level.
         */
        private List<ChildrenBean> children;
        /**
         * 本地选中状态
         */
        private boolean click;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBanner() {
            return banner;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public boolean isClick() {
            return click;
        }

        /**
         * Sets only this node's flag; nothing here clears the flag on other nodes, so keeping a
         * single selection is up to the caller.
         */
        public void setClick(boolean click) {
            this.click = click;
        }

        public static class ChildrenBean {

            private String id;
            private String name;
            private String icon;
            /**
             * This list is self-referential, so depth has no bound here. Recursive traversal must
             * stop at null or empty lists.
             */
            private List<ChildrenBean> children;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }
        }
    }
}
