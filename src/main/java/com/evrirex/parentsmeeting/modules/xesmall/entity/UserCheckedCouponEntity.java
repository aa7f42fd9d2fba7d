/*
 * A serializable bean of three string ids for one coupon the user picked. Gson reads and writes
 * the fields under the snake_case keys in the annotations, so the Java names can change but the
 * annotation strings must match the server's keys.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

/** 用户选中的一张优惠券，按接口字段名序列化为 choose_user_coupons */
public class UserCheckedCouponEntity implements Serializable {
    /**
     * Each id stays a string, so the server's text passes through without numeric parsing; the
     * setters accept null as given.
     */
    @SerializedName("user_coupon_id")
    private String userCouponId;
    @SerializedName("coupon_id")
    private String couponId;
    @SerializedName("product_id")
    private String productId;

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
