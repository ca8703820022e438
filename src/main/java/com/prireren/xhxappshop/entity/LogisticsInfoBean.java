/*
 * Models a shipment-tracking result as a BaseEntity with one nested data object. That object holds
 * the tracking code, carrier code, state and business id as strings, a success flag, and an
 * ordered list of trace entries, each pairing a station text with a time text. Every value is a
 * raw string with no parsing or validation, so callers interpret state and times themselves.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.util.List;

public class LogisticsInfoBean extends BaseEntity{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Field names begin with capital letters, unlike the property names the accessors imply;
         * anything that maps by field name depends on these exact spellings, so renaming a field
         * to match its getter can change that mapping.
         */
        private String LogisticCode;
        private String ShipperCode;
        /**
         * Kept as a raw string; nothing here checks or converts its value.
         */
        private String State;
        private String EBusinessID;
        /**
         * Defaults to false when never set.
         */
        private boolean Success;
        /**
         * Null until setTraces is called; callers must check it before iterating, and the list is
         * stored by reference, not copied.
         */
        private List<TracesBean> Traces;

        public String getLogisticCode() {
            return LogisticCode;
        }

        public void setLogisticCode(String LogisticCode) {
            this.LogisticCode = LogisticCode;
        }

        public String getShipperCode() {
            return ShipperCode;
        }

        public void setShipperCode(String ShipperCode) {
            this.ShipperCode = ShipperCode;
        }

        public String getState() {
            return State;
        }

        public void setState(String State) {
            this.State = State;
        }

        public String getEBusinessID() {
            return EBusinessID;
        }

        public void setEBusinessID(String EBusinessID) {
            this.EBusinessID = EBusinessID;
        }

        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public List<TracesBean> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBean> Traces) {
            this.Traces = Traces;
        }

        /**
         * One tracking step; its time is kept as text, so any ordering or date handling falls to
         * the caller.
         */
        public static class TracesBean {

            private String AcceptStation;
            private String AcceptTime;

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }
        }
    }
}
