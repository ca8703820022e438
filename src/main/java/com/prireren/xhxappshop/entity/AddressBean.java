/*
 * Holds the shipping address list response. Each address record has the recipient name, phone and
 * postal code, a province, city and zone hierarchy with both display names and ids, then town,
 * village, free-text detail and a default flag.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressBean extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Implements Serializable, so a single address record can be passed whole, for example as an
     * Intent extra or in a Bundle, without converting it.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String name;
        private String phonenum;
        private String postalcode;
        private String province;
        /**
         * Each administrative level stores its display name and its id side by side, so any edit
         * must keep each name matched with its id.
         */
        private String provinceId;
        private String city;
        private String cityId;
        private String zone;
        private String zoneId;
        private String town;
        private String village;
        private String detail;
        /**
         * 1 默认地址，2 非默认
         */
        private int isdefault;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhonenum() {
            return phonenum;
        }

        public String getPostalcode() {
            return postalcode;
        }

        public String getProvince() {
            return province;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getCity() {
            return city;
        }

        public String getCityId() {
            return cityId;
        }

        public String getZone() {
            return zone;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String getTown() {
            return town;
        }

        public String getVillage() {
            return village;
        }

        public String getDetail() {
            return detail;
        }

        public int getIsdefault() {
            return isdefault;
        }

        /**
         * This is the only setter in the record, so the default flag is the one field that can be
         * changed after parsing. Use 1 for default and 2 for not default, as the field comment
         * states.
         */
        public void setIsdefault(int isdefault) {
            this.isdefault = isdefault;
        }
    }
}
