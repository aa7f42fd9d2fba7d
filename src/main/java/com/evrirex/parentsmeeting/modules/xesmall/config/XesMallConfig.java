/*
 * Holds the mall endpoint URLs, each built once, when the class is initialised, by appending a
 * path to the mall host. The fields are public static and not final, so any code can reassign one
 * at runtime, and every later reader then gets the new value. The URLs cover ordering and payment,
 * coupons, prepaid cards, a purchase survey, order detail and the refund flow.
 */
package com.evrirex.parentsmeeting.modules.xesmall.config;

import com.evrirex.common.config.AppConfig;

/**
 * 商城接口地址，主机取自 AppConfig.HTTP_HOST_MALL。
 */
public class XesMallConfig {
    /**
     * The host is copied once when this class is initialised. A later change to
     * AppConfig.HTTP_HOST_MALL does not reach the URLs below, which were concatenated from this
     * copy.
     */
    private static final String HOST = AppConfig.HTTP_HOST_MALL;

    /** 订单确认页 */
    public static String URL_SHOP_ORDER_CONFIRM = HOST + "/order/confirm";
    /** 订单价格及折扣计算 */
    public static String URL_SHOP_ORDER_CALCULATE = HOST + "/order/calculate";
    /** 订单确认页价格更新 */
    public static String URL_SHOP_ORDER_CONFIRM_UPDATE_PRICE = HOST + "/order/updatePrice";
    /** 订单支付 */
    public static String URL_SHOP_ORDER_CONFIRM_PAY = HOST + "/order/pay";
    /** 支付异常时重置订单 */
    public static String URL_SHOP_ORDER_RESET_PAY = HOST + "/order/resetPay";
    /** 支付成功 */
    public static String URL_SHOP_ORDER_PAY_SUCCESS = HOST + "/order/paySuccess";
    /** 支付成功页展示 */
    public static String URL_SHOP_ORDER_PAY_SHOW = HOST + "/order/payShow";
    /** h5 支付结果 */
    public static String URL_SHOP_H5_ORDER_PAY_STATUS = HOST + "/order/payStatus";
    /** 绑定 app 用户与订单 */
    public static String URL_CREATE_APP_USER_ORDER_RELATION = HOST + "/order/createAppUserOrderRelation";
    /** 订单可用优惠券 */
    public static String URL_POST_GET_COUPON_LIST = HOST + "/coupon/orderCouponList";
    /** 课程详情页优惠券列表 */
    public static String URL_POST_GET_COURSE_COUPON_LIST = HOST + "/coupon/courseCouponList";
    /** 领取优惠券 */
    public static String URL_POST_RECEIVE_COUPON = HOST + "/coupon/receive";
    /** 预付卡 */
    public static String URL_POST_GET_PRE_PAID_CARD_LIST = HOST + "/prepaidCard/list";
    /** 购买流程调查提交 */
    public static String URL_POST_SURVEY_PURCHASE_PROCESS_SUBMIT = HOST + "/survey/purchaseProcess/submit";
    /** 订单详情 */
    public static String URL_GET_ORDER_DETAIL = HOST + "/order/detail";
    /** 退款详情 */
    public static String URL_GET_REFUND_DETAIL_INFO = HOST + "/refund/detail";
    /** 取消退款 */
    public static String URL_XESMALL_CANCEL_REFUND = HOST + "/refund/cancel";
    /** 退课申请页数据 */
    public static String URL_GET_DROP_JUST_COURSE_PRODUCT_DETAIL = HOST + "/refund/dropProductDetail";
    /** 提交退课 */
    public static String URL_POST_DROP_PRODUCTS = HOST + "/refund/dropProducts";
    /** 退课成功页 */
    public static String URL_POST_DROP_PRODUCTS_SUCCESS = HOST + "/refund/dropProductsSuccess";
}
