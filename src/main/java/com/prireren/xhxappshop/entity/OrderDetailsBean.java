/*
 * Holds one order's full detail. The data part groups the order header, the delivery address, the
 * goods shown, the per-goods order lines with their return and delivery records, and a logistics
 * block. Every nested type has getters only, so no shown code changes values once filled. Only the
 * order-line branch implements Serializable, so those lines and the records under them can go
 * through Java serialization as one graph.
 */
package com.prireren.xhxappshop.entity;

import com.prireren.xhxappshop.entity.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailsBean extends BaseEntity {

    /**
     * Null when never filled, and any getter beneath it may also return null, so each step of a
     * chain like getData().getMallCusAddress().getCityName() needs a check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private MallCustomerOrderBean mallCustomerOrder;
        private MallCusAddressBean mallCusAddress;
        /**
         * The mallGoodsList holds goods data and orderGoodsList holds order lines carrying a
         * goodsId. Nothing here keeps the two lists in step or of equal length.
         */
        private List<GoodsInfoBean.DataBean> mallGoodsList;
        private List<OrderGoodsListBean> orderGoodsList;
        /**
         * Logistics block of three plain strings, null as a whole when absent.
         */
        private InformationBean information;

        public MallCustomerOrderBean getMallCustomerOrder() {
            return mallCustomerOrder;
        }

        public MallCusAddressBean getMallCusAddress() {
            return mallCusAddress;
        }

        public List<GoodsInfoBean.DataBean> getMallGoodsList() {
            return mallGoodsList;
        }

        public List<OrderGoodsListBean> getOrderGoodsList() {
            return orderGoodsList;
        }

        public InformationBean getInformation() {
            return information;
        }

        /**
         * Order header; addressId and sellerId are only string references, and the address itself
         * comes separately in mallCusAddress.
         */
        public static class MallCustomerOrderBean {

            private String id;
            private String addressId;
            private String sellerId;
            private String createDate;
            /**
             * 1 待付款 2 待收货 3 已完成 4 待发货 5 退款
             */
            private int orderStatus;
            /**
             * Amounts are doubles, so sums can carry rounding error, e.g. 0.1 + 0.7 gives
             * 0.7999999999999999, and need formatting before display.
             */
            private double totalAmount;
            private double postage;
            /**
             * Flags that the group-buy order fields below describe; an int that reads 0 when never
             * set.
             */
            private int isGroupon;
            /**
             * 0 未付款 1 拼团中 2 成功 3 失败 4 已退款
             */
            private int grouponStatus;
            /**
             * 拼团id
             */
            private String grouponNum;
            private int userAccount;
            /**
             * The four isPay fields are plain int flags with no meanings defined here, and each
             * reads 0 when never set.
             */
            private int isPayComm;
            private int isPayRedpack;
            private int isPayCoup;
            private int isPayCredit;

            public String getId() {
                return id;
            }

            public String getAddressId() {
                return addressId;
            }

            public String getSellerId() {
                return sellerId;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public double getTotalAmount() {
                return totalAmount;
            }

            public double getPostage() {
                return postage;
            }

            public int getIsGroupon() {
                return isGroupon;
            }

            public int getGrouponStatus() {
                return grouponStatus;
            }

            public String getGrouponNum() {
                return grouponNum;
            }

            public int getUserAccount() {
                return userAccount;
            }

            public int getIsPayComm() {
                return isPayComm;
            }

            public int getIsPayRedpack() {
                return isPayRedpack;
            }

            public int getIsPayCoup() {
                return isPayCoup;
            }

            public int getIsPayCredit() {
                return isPayCredit;
            }
        }

        /**
         * Delivery address split into parts from province down to village, plus a detail line. A
         * full line can be built by joining them in that order while skipping nulls.
         */
        public static class MallCusAddressBean {

            private String name;
            private String phoneNum;
            private String provinceName;
            private String cityName;
            private String zoneName;
            private String townName;
            private String villageName;
            private String detail;

            public String getName() {
                return name;
            }

            public String getPhoneNum() {
                return phoneNum;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getZoneName() {
                return zoneName;
            }

            public String getTownName() {
                return townName;
            }

            public String getVillageName() {
                return villageName;
            }

            public String getDetail() {
                return detail;
            }
        }

        /**
         * One order line. It and every type it holds implement Serializable, which Java
         * serialization needs across the whole object graph; the List held must also be a
         * serializable implementation at runtime.
         */
        public static class OrderGoodsListBean implements Serializable {

            private String id;
            private String goodsId;
            private double origAmount;
            /**
             * Return and delivery records for this line; may be null or empty when there are none.
             */
            private List<MallReturnInformation> mallReturnInformation;

            public String getId() {
                return id;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public double getOrigAmount() {
                return origAmount;
            }

            public List<MallReturnInformation> getMallReturnInformation() {
                return mallReturnInformation;
            }

            /**
             * One return or delivery record with a company name, a waybill number and a number
             * string. It also holds psUser, with a name and telphone, and psCar, with a name and
             * carNumbeer.
             */
            public static class MallReturnInformation implements Serializable {

                /**
                 * The creatDate field is kept as a raw string, with no date parsing here.
                 */
                private String creatDate;
                private String logisticsCompanyName;
                private String waybillNumber;
                private String number;
                private PsUser psUser;
                private PsCar psCar;

                public String getCreatDate() {
                    return creatDate;
                }

                public String getLogisticsCompanyName() {
                    return logisticsCompanyName;
                }

                public String getWaybillNumber() {
                    return waybillNumber;
                }

                public String getNumber() {
                    return number;
                }

                public PsUser getPsUser() {
                    return psUser;
                }

                public PsCar getPsCar() {
                    return psCar;
                }

                public static class PsUser implements Serializable {

                    private String name;
                    private String telphone;

                    public String getName() {
                        return name;
                    }

                    public String getTelphone() {
                        return telphone;
                    }
                }

                public static class PsCar implements Serializable {

                    private String name;
                    private String carNumbeer;

                    public String getName() {
                        return name;
                    }

                    public String getCarNumbeer() {
                        return carNumbeer;
                    }
                }
            }
        }

        /**
         * This waybillNumber is separate from the per-line one in MallReturnInformation; nothing
         * here links the two.
         */
        public static class InformationBean {

            private String expdname;
            private String waybillNumber;
            private String coding;

            public String getExpdname() {
                return expdname;
            }

            public String getWaybillNumber() {
                return waybillNumber;
            }

            public String getCoding() {
                return coding;
            }
        }
    }
}
