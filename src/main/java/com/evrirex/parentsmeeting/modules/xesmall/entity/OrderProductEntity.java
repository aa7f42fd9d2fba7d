/*
 * Holds one product inside an order: its type, ids, tag, subject and term, name fields, prices,
 * gift and status flags, return and change permissions, teachers, giveaways, count and an expanded
 * coupon. It has only getters and setters, so values are stored exactly as set. Prices are strings
 * and are never computed here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 订单中的一个商品 */
public class OrderProductEntity implements Serializable {
    private int productType;
    /**
     * The student-product id is a string while productId is an int; they are stored separately and
     * neither is derived from the other.
     */
    private String stuProductId;
    private int productId;
    private String productTag;
    private String subjectName;
    private String termName;
    /**
     * Int flags, 0 when never set; nothing here limits them to 0 or 1.
     */
    private int showGift;
    private int showSchoolTime;
    private String productName;
    private String showName;
    /**
     * Section count kept as text, not a number.
     */
    private String totalSections;
    /**
     * Three separate price strings; this class computes none of them from the others.
     */
    private String origPrice;
    private String discPrice;
    private String currPrice;
    private String welfareDesc;
    /**
     * Status code as an int; 0 when never set.
     */
    private int productStatus;
    /**
     * Return and change permissions, false when never set.
     */
    private boolean canReturn;
    private boolean canChange;
    /**
     * Int with no meaning defined here; 0 when never set.
     */
    private int reSub;
    /**
     * Link kept as a raw string.
     */
    private String productHref;
    /**
     * Unlike the lists of OrderEntity, these three lists have no initializer and are null until
     * set, so check for null before iterating.
     */
    private List<CourseMallTeacherEntity> teacherInfos;
    private List<CourseMallTeacherEntity> foreignTeacher;
    /**
     * Holds the nested GiveAwayInfoEntity items directly, not an OrderProductGiveawayEntity
     * wrapper.
     */
    private List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos;
    /**
     * Starts at 0 when never set, whereas OrderConfirmSingleCourseEntity starts its count at 1.
     */
    private int productNum;
    /**
     * Null when no expanded coupon has been set.
     */
    private ExpandCoupon expandCoupon;

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getStuProductId() {
        return stuProductId;
    }

    public void setStuProductId(String stuProductId) {
        this.stuProductId = stuProductId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public int getShowGift() {
        return showGift;
    }

    public void setShowGift(int showGift) {
        this.showGift = showGift;
    }

    public int getShowSchoolTime() {
        return showSchoolTime;
    }

    public void setShowSchoolTime(int showSchoolTime) {
        this.showSchoolTime = showSchoolTime;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getTotalSections() {
        return totalSections;
    }

    public void setTotalSections(String totalSections) {
        this.totalSections = totalSections;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public String getDiscPrice() {
        return discPrice;
    }

    public void setDiscPrice(String discPrice) {
        this.discPrice = discPrice;
    }

    public String getCurrPrice() {
        return currPrice;
    }

    public void setCurrPrice(String currPrice) {
        this.currPrice = currPrice;
    }

    public String getWelfareDesc() {
        return welfareDesc;
    }

    public void setWelfareDesc(String welfareDesc) {
        this.welfareDesc = welfareDesc;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public boolean isCanReturn() {
        return canReturn;
    }

    public void setCanReturn(boolean canReturn) {
        this.canReturn = canReturn;
    }

    public boolean isCanChange() {
        return canChange;
    }

    public void setCanChange(boolean canChange) {
        this.canChange = canChange;
    }

    public int getReSub() {
        return reSub;
    }

    public void setReSub(int reSub) {
        this.reSub = reSub;
    }

    public String getProductHref() {
        return productHref;
    }

    public void setProductHref(String productHref) {
        this.productHref = productHref;
    }

    public List<CourseMallTeacherEntity> getTeacherInfos() {
        return teacherInfos;
    }

    public void setTeacherInfos(List<CourseMallTeacherEntity> teacherInfos) {
        this.teacherInfos = teacherInfos;
    }

    public List<CourseMallTeacherEntity> getForeignTeacher() {
        return foreignTeacher;
    }

    public void setForeignTeacher(List<CourseMallTeacherEntity> foreignTeacher) {
        this.foreignTeacher = foreignTeacher;
    }

    /**
     * Returns the held list itself, which may be null.
     */
    public List<OrderProductGiveawayEntity.GiveAwayInfoEntity> getGiveAwayInfos() {
        return giveAwayInfos;
    }

    public void setGiveAwayInfos(List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos) {
        this.giveAwayInfos = giveAwayInfos;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public ExpandCoupon getExpandCoupon() {
        return expandCoupon;
    }

    public void setExpandCoupon(ExpandCoupon expandCoupon) {
        this.expandCoupon = expandCoupon;
    }
}
