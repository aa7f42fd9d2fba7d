/*
 * Plain public fields read and written directly, with no accessors; times, threshold and amounts
 * are all kept as text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 订单里的展开式优惠券（领取时间、满减门槛、面额、有效期说明） */
public class ExpandCoupon implements Serializable {
    public String receiveStime;
    public String receiveEtime;
    /** 满减门槛文案 */
    public String threshold;
    /** 面额 */
    public String discount;
    public String validTimeDesc;
}
