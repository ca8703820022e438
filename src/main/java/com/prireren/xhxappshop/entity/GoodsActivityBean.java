/*
 * Models one page of activity types: a last-page flag and a list of entries. Each entry wraps a
 * nested activity type with an id and a display name.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 活动类型列表
 */
public class GoodsActivityBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private boolean isLastPage;
        private List<ItemsBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            /**
             * Each list entry wraps the type one level deeper, so reading a name goes from the
             * item to mallActivityType to name. A null wrapper breaks that chain.
             */
            private MallActivityTypeBean mallActivityType;

            public MallActivityTypeBean getMallActivityType() {
                return mallActivityType;
            }

            public static class MallActivityTypeBean {

                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
