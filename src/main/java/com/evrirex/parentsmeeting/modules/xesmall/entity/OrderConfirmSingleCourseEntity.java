/*
 * Describes one selected product for order confirmation: id, type, class, count, price and
 * promotion. @SerializedName binds each field to a snake_case key, so renaming a Java field leaves
 * the JSON key unchanged, while editing an annotation changes it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/** 订单确认页选中的一个商品，按接口字段名序列化为 product_info */
public class OrderConfirmSingleCourseEntity implements Serializable {
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_type")
    private int productType;
    @SerializedName("class_id")
    private String classId;
    /**
     * A new instance starts with a count of 1, unlike OrderProductEntity, whose productNum starts
     * at 0.
     */
    @SerializedName("product_num")
    private int productNum = 1;
    /**
     * The price travels as a string, so this class does no rounding or arithmetic on it.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("promotion_id")
    private String promotionId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }
}
