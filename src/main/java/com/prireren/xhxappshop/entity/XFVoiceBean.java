/*
 * Semantic result holding an rc status, the recognized text, a service name and semantic entries,
 * each with an intent and slots that expose a normValue string. It does not extend BaseEntity, so
 * it has no code or msg.
 */
package com.prireren.xhxappshop.entity;

import java.util.List;

/**
 * 讯飞语义理解结果
 */
public class XFVoiceBean {

    /**
     * 0 成功，-1 无结果
     */
    private int rc;
    private String text;
    private String service;
    private List<SemanticBean> semantic;

    public int getRc() {
        return rc;
    }

    public String getText() {
        return text;
    }

    public String getService() {
        return service;
    }

    public List<SemanticBean> getSemantic() {
        return semantic;
    }

    public static class SemanticBean {

        private String intent;
        private List<SlotsBean> slots;

        public String getIntent() {
            return intent;
        }

        public List<SlotsBean> getSlots() {
            return slots;
        }

        public static class SlotsBean {

            private String normValue;

            public String getNormValue() {
                return normValue;
            }
        }
    }
}
