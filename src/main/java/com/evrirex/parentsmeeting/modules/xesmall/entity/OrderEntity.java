/*
 * Holds one order as listed to the user: number, creation time, status and type codes, price and
 * hint text, address and express flags, parcels, the next offered operation, its products and, for
 * presale orders, deposit and balance data. Every field is a plain property with a getter and
 * setter and no logic, so values are stored exactly as set. Prices and times are strings, so
 * nothing here parses or compares them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 订单列表中的一个订单 */
public class OrderEntity implements Serializable {
    private String orderNum;
    private String createTime;
    /**
     * Status and type codes with no constants defined here; both are 0 when never set.
     */
    private int orderStatus;
    private int orderType;
    /**
     * Amount as text, stored as given without parsing.
     */
    private String orderPrice;
    private String orderHint;
    private String statusDes;
    /**
     * needAddress, canModifyAddr and seeExpress are plain booleans, false when never set.
     */
    private boolean needAddress;
    private int source;
    /**
     * An int flag, unlike the boolean flags around it; 0 when never set.
     */
    private int canAndroidRePay;
    /**
     * Color kept as text; nothing here checks its format.
     */
    private String promotionBtnColor;
    private boolean canModifyAddr;
    private boolean seeExpress;
    /**
     * sendId, hasExpress and expressNum are set independently of lstLogistics, and nothing here
     * keeps them consistent.
     */
    private String sendId;
    private boolean hasExpress;
    private String expressNum;
    /**
     * Starts as an empty list, but setLstLogistics accepts null, so readers cannot count on a
     * non-null list after a set.
     */
    private List<LogisticsEntity> lstLogistics = new ArrayList<>();
    /**
     * Operation type, button text and a raw params string describe one action offered on the
     * order; the params string is stored unparsed.
     */
    private int operationType;
    private String operationText;
    private String operationParams;
    /**
     * Same rule as lstLogistics: empty at first, null only if set to null.
     */
    private List<OrderProductEntity> productInfos = new ArrayList<>();
    /**
     * Null until set, since it has no initializer.
     */
    private PresaleOrderInfo presaleOrderInfo;
    /**
     * These top-level deposit, balance and balance-window fields are separate copies of those
     * inside presaleOrderInfo; setting one does not change the other.
     */
    private String earnestPrice;
    private String tailPayStartTime;
    private String tailPayEndTime;
    private String tailPrice;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderHint() {
        return orderHint;
    }

    public void setOrderHint(String orderHint) {
        this.orderHint = orderHint;
    }

    public String getStatusDes() {
        return statusDes;
    }

    public void setStatusDes(String statusDes) {
        this.statusDes = statusDes;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getCanAndroidRePay() {
        return canAndroidRePay;
    }

    public void setCanAndroidRePay(int canAndroidRePay) {
        this.canAndroidRePay = canAndroidRePay;
    }

    public String getPromotionBtnColor() {
        return promotionBtnColor;
    }

    public void setPromotionBtnColor(String promotionBtnColor) {
        this.promotionBtnColor = promotionBtnColor;
    }

    public boolean isCanModifyAddr() {
        return canModifyAddr;
    }

    public void setCanModifyAddr(boolean canModifyAddr) {
        this.canModifyAddr = canModifyAddr;
    }

    public boolean isSeeExpress() {
        return seeExpress;
    }

    public void setSeeExpress(boolean seeExpress) {
        this.seeExpress = seeExpress;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public boolean isHasExpress() {
        return hasExpress;
    }

    public void setHasExpress(boolean hasExpress) {
        this.hasExpress = hasExpress;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    /**
     * Returns the held list itself, so adding to or removing from it changes this order.
     */
    public List<LogisticsEntity> getLstLogistics() {
        return lstLogistics;
    }

    public void setLstLogistics(List<LogisticsEntity> lstLogistics) {
        this.lstLogistics = lstLogistics;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getOperationText() {
        return operationText;
    }

    public void setOperationText(String operationText) {
        this.operationText = operationText;
    }

    public String getOperationParams() {
        return operationParams;
    }

    public void setOperationParams(String operationParams) {
        this.operationParams = operationParams;
    }

    /**
     * Also returns the held list, not a copy.
     */
    public List<OrderProductEntity> getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(List<OrderProductEntity> productInfos) {
        this.productInfos = productInfos;
    }

    public PresaleOrderInfo getPresaleOrderInfo() {
        return presaleOrderInfo;
    }

    public void setPresaleOrderInfo(PresaleOrderInfo presaleOrderInfo) {
        this.presaleOrderInfo = presaleOrderInfo;
    }

    public String getEarnestPrice() {
        return earnestPrice;
    }

    public void setEarnestPrice(String earnestPrice) {
        this.earnestPrice = earnestPrice;
    }

    public String getTailPayStartTime() {
        return tailPayStartTime;
    }

    public void setTailPayStartTime(String tailPayStartTime) {
        this.tailPayStartTime = tailPayStartTime;
    }

    public String getTailPayEndTime() {
        return tailPayEndTime;
    }

    public void setTailPayEndTime(String tailPayEndTime) {
        this.tailPayEndTime = tailPayEndTime;
    }

    public String getTailPrice() {
        return tailPrice;
    }

    public void setTailPrice(String tailPrice) {
        this.tailPrice = tailPrice;
    }

    /** 预定商品：阶段、定金、尾款及尾款支付时间 */
    public static class PresaleOrderInfo implements Serializable {
        /**
         * Stage and time status are int codes with no meaning defined here; both are 0 when never
         * set.
         */
        private int stage;
        private String earnestPrice;
        private String tailPrice;
        /**
         * Named tailStartTime and tailEndTime here but tailPayStartTime and tailPayEndTime on
         * OrderEntity; keep the names apart when mapping.
         */
        private String tailStartTime;
        private String tailEndTime;
        private int tailTimeStatus;
        /**
         * Hint text for the balance window, stored as given.
         */
        private String tailTimeHint;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public String getEarnestPrice() {
            return earnestPrice;
        }

        public void setEarnestPrice(String earnestPrice) {
            this.earnestPrice = earnestPrice;
        }

        public String getTailPrice() {
            return tailPrice;
        }

        public void setTailPrice(String tailPrice) {
            this.tailPrice = tailPrice;
        }

        public String getTailStartTime() {
            return tailStartTime;
        }

        public void setTailStartTime(String tailStartTime) {
            this.tailStartTime = tailStartTime;
        }

        public String getTailEndTime() {
            return tailEndTime;
        }

        public void setTailEndTime(String tailEndTime) {
            this.tailEndTime = tailEndTime;
        }

        public int getTailTimeStatus() {
            return tailTimeStatus;
        }

        public void setTailTimeStatus(int tailTimeStatus) {
            this.tailTimeStatus = tailTimeStatus;
        }

        public String getTailTimeHint() {
            return tailTimeHint;
        }

        public void setTailTimeHint(String tailTimeHint) {
            this.tailTimeHint = tailTimeHint;
        }
    }
}
