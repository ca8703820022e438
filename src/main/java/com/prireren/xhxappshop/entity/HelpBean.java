/*
 * Holds one page of help-center entries. DataBean has a last-page flag and a list of ItemsBean,
 * each holding a question, its answer and a link string.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

/**
 * 帮助中心列表
 */
public class HelpBean extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * There is only a last-page flag, with no first-page flag. An unassigned value reads
         * false, so paging code would keep requesting.
         */
        private boolean isLastPage;
        private List<ItemsBean> items;

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {

            private String question;
            private String answer;
            private String link;

            public String getQuestion() {
                return question;
            }

            public String getAnswer() {
                return answer;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
