/*
 * Holds one page of messages. DataBean has a last-page flag and a list of ItemsBean. Each
 * ItemsBean carries text, a date, a read state, a type mark, a parameter string and a nested
 * product summary. isRead is the only field with a setter, so marking a message read changes the
 * bean in place.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBean extends BaseEntity {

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

            private String id;
            private String title;
            private String content;
            private String createDate;
            /**
             * 1 已读 2 未读
             */
            private int isRead;
            /**
             * 2 代付请求
             */
            private int mark;
            /**
             * 代付订单id，逗号分隔
             */
            private String paraValues;
            /**
             * Carries only id and coverUrl.
             */
            private MallGoodsBean mallGoods;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getIsRead() {
                return isRead;
            }

            /**
             * Accepts any int. Only 1 and 2 are documented, and an unassigned field reads 0, which
             * matches neither.
             */
            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public int getMark() {
                return mark;
            }

            /**
             * Returns the raw string, so callers split it on commas. For example, "a,b" yields two
             * order ids.
             */
            public String getParaValues() {
                return paraValues;
            }

            public MallGoodsBean getMallGoods() {
                return mallGoods;
            }

            public static class MallGoodsBean {

                private String id;
                private String coverUrl;

                public String getId() {
                    return id;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }
            }
        }
    }
}
