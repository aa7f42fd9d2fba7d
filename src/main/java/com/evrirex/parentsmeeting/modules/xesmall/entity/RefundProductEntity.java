/*
 * Only public fields and nested types, with no logic. Amounts, counts and flags such as canRefund
 * are strings, while teacher types, reason ids and canOp are ints. No field carries its own key
 * name, so renaming a field changes the key it is filled from.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 退课申请页数据（Gson 按字段名解析）：提示、每门课的退款明细、退课原因、协议、客服强提示和提交按钮状态。
 */
public class RefundProductEntity implements Serializable {
    /** 页面顶部提示，每条一行 */
    public List<String> warning;
    /**
     * One entry per course; null when absent, since no list in this file has an initializer.
     */
    public List<ReturnInfo> returnInfo;
    public List<Reason> reasons;
    /** 退费协议标题和正文 */
    public String agreementTitle;
    public String agreement;
    public CustomerEntity customerEntity;
    public OpInfo opInfo;

    /** 一门课的退款明细 */
    public static class ReturnInfo implements Serializable {
        /** "1" 可退 */
        public String canRefund;
        public String stuProductId;
        public String returnPrice;
        public String productTag;
        public String productName;
        public String showName;
        public String subjectName;
        public List<TeacherInfo> teacherInfos;
        public List<CounselorInfo> counselorInfos;
        public List<TeacherInfo> foreignInfos;
        /**
         * Gold coin counts and amounts deducted and returned, all as text.
         */
        public String decGoldCoinCount;
        public String decGoldCoinPrice;
        public String returnGoldCoinCount;
        public String returnGoldCoinPrice;
        /** 应退学习卡金额 */
        public String returnPpcPrice;
        public PriceDetail priceDetail;
        public ChapterInfo chapterInfo;
        /** 工本费 */
        public String gongbenfei;
        /** 工本费说明 */
        public List<String> gongbenfeiDesc;
        /**
         * Four deductions share the DeductInfo shape, and any one of them may be null on its own.
         */
        public DeductInfo orderCouponDeduct;
        public DeductInfo multiSubjectInfo;
        public DeductInfo multiSubjectInfoNew;
        public DeductInfo newContinuationDeduct;
        public FullPriceOffInfo fullPriceOffInfo;
    }

    /**
     * TeacherInfo and CounselorInfo have the same fields but are separate types; foreignInfos also
     * uses TeacherInfo.
     */
    public static class TeacherInfo implements Serializable {
        public int teacherType;
        public String teacherName;
    }

    public static class CounselorInfo implements Serializable {
        public int teacherType;
        public String teacherName;
    }

    /** 实付明细 */
    public static class PriceDetail implements Serializable {
        public String realPrice;
        public String origPrice;
        public String prepaidCardPrice;
        /**
         * PriceItem is shared by these promotions, by DeductInfo details and by the
         * FullPriceOffInfo list.
         */
        public List<PriceItem> promotionInfos;
    }

    /** 名称 + 金额 */
    public static class PriceItem implements Serializable {
        public String name;
        public String price;

        /**
         * These getters return the public fields unchanged, so reading the field directly gives
         * the same value.
         */
        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /** 已上课时扣费 */
    public static class ChapterInfo implements Serializable {
        public String chapterTotalPrice;
        public String chapterPrice;
        /**
         * Chapter count as text; chapterTotalPrice is not computed here from count and price.
         */
        public String chapterNum;
        public List<String> desc;
    }

    /** 一项扣减（满赠券、多科折扣、续报优惠）：标题、金额、说明 */
    public static class DeductInfo implements Serializable {
        public String title;
        public String price;
        public List<String> desc;
        public List<PriceItem> details;

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }

    /** 满减优惠 */
    public static class FullPriceOffInfo implements Serializable {
        /**
         * Total as text; it is not summed from the list here.
         */
        public String totalPrice;
        public List<PriceItem> list;

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /** 退课原因 */
    public static class Reason implements Serializable {
        /**
         * An int id, unlike the string ids elsewhere in this file.
         */
        public int id;
        public String name;
    }

    /** 客服强提示 */
    public static class CustomerEntity implements Serializable {
        public String tips;
        public String customerBtnTxt;
        public String link;
    }

    /** 提交按钮：canOp 1 可提交，opDesc 按钮文字 */
    public static class OpInfo implements Serializable {
        /**
         * 0 when absent, which is not the submit-allowed value 1.
         */
        public int canOp;
        public String opDesc;
    }
}
