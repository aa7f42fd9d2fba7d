/*
 * Builds POST requests for the mall checkout flow, covering order confirmation, price calculation,
 * coupon and prepaid-card lookup, payment, reset after a payment error, payment result checks, and
 * a purchase survey. Each method fills a fresh HttpRequestParams and passes it with a
 * XesMallConfig URL to the inherited sendPost or sendJsonPost. The caller's HttpCallBack receives
 * the result. Apart from the context passed to the constructor, the methods share no state and
 * require no particular call order.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmSingleCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.UserCheckedCouponEntity;

import java.util.List;
import java.util.Map;

public class OrderPayHttpManager extends BaseHttpBusiness {

    public OrderPayHttpManager(Context context) {
        super(context);
    }

    /**
     * 订单确认页
     *
     * @param encodeOrderConfirm 订单确认页信息加密字符串
     */
    public void requestOrderConfirm(String encodeOrderConfirm, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Line breaks are removed before sending, so "ab\ncd" goes out as "abcd"; a null argument
        // throws here before any request is made.
        encodeOrderConfirm = encodeOrderConfirm.replace("\n", "");
        requestParams.addBodyParam("idEncode", encodeOrderConfirm);
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM, requestParams, requestCallBack);
    }

    /**
     * 订单价格及折扣计算
     *
     * @param productSumPooling 促销价格
     * @param courseIds         选中课程ids
     * @param courseSumPrice    选中课程总价格
     * @param couponIds         优惠券价格
     */
    public void requestOrderPriceCalculate(String productSumPooling, String courseIds,
                                           int courseSumPrice, String couponIds, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The int is turned into text by concatenation, so 1990 is sent as "1990"; promotionPrice
        // is added only when non-empty.
        requestParams.addBodyParam("productSumPrice", "" + courseSumPrice);
        if (!TextUtils.isEmpty(productSumPooling)) {
            requestParams.addBodyParam("promotionPrice", productSumPooling);
        }
        requestParams.addBodyParam("courseIds", courseIds);
        // The couponIds argument is sent under the key "couponPrice".
        requestParams.addBodyParam("couponPrice", couponIds);
        sendPost(XesMallConfig.URL_SHOP_ORDER_CALCULATE, requestParams, requestCallBack);
    }

    /**
     * 订单价格信息计算
     *
     * @param productInfos          商品信息
     * @param couponInfo            选中的优惠券
     * @param use_gold              使用的金币
     * @param prepaidCards          选中的预付卡
     * @param orderPromotionPrice   订单促销价
     */
    public void requestOrderPrice(String productInfos, String couponInfo, int use_gold, String prepaidCards,
                                  String orderPromotionPrice, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("product_info", productInfos);
        // Coupons and prepaid cards are optional and are left out when null or empty, whereas
        // use_gold is always sent, with 0 sent as "0".
        if (!TextUtils.isEmpty(couponInfo)) {
            requestParams.addBodyParam("choose_user_coupons", couponInfo);
        }
        requestParams.addBodyParam("use_gold", String.valueOf(use_gold));
        if (!TextUtils.isEmpty(prepaidCards)) {
            requestParams.addBodyParam("choose_prepaid_cards", prepaidCards);
        }
        requestParams.addBodyParam("order_promotion_price", orderPromotionPrice);
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM_UPDATE_PRICE, requestParams, requestCallBack);
    }

    /**
     * 订单支付
     *
     * @param encodeOrderConfirm 订单确认页信息加密字符串
     */
    public void requestOrderPay(String encodeOrderConfirm, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        encodeOrderConfirm = encodeOrderConfirm.replace("\n", "");
        requestParams.addBodyParam("idEncode", encodeOrderConfirm);
        // There are two different source ids, both named "sourceId": the one from UmsAgent goes
        // into the header and the stored preference goes into the body. Each is sent only when
        // non-empty, so the request may carry both, one or neither.
        String appSourceId = UmsAgent.getUmsSourceId(mContext);
        // The "" default means a missing preference produces no body parameter.
        String xesAppSourceId = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "");
        if (!TextUtils.isEmpty(appSourceId)) {
            requestParams.addHeaderParam("sourceId", appSourceId);
        }
        if (!TextUtils.isEmpty(xesAppSourceId)) {
            requestParams.addBodyParam("sourceId", xesAppSourceId);
        }
        sendPost(XesMallConfig.URL_SHOP_ORDER_CONFIRM_PAY, requestParams, requestCallBack);
    }

    /**
     * 支付异常时,重置订单,生成新订单
     *
     * @param encodeOrderConfirm 原订单确认页信息加密字符串
     */
    public void requestOrderPayReset(String encodeOrderConfirm, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The same line-break removal as in the confirm and pay requests, applied to the original
        // order's encoded string.
        encodeOrderConfirm = encodeOrderConfirm.replace("\n", "");
        requestParams.addBodyParam("idEncode", encodeOrderConfirm);
        sendPost(XesMallConfig.URL_SHOP_ORDER_RESET_PAY, requestParams, requestCallBack);
    }

    /**
     * 订单支付成功
     *
     * @param orderNum 订单号
     */
    public void requestOrderPaySuccess(String orderNum, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_SHOP_ORDER_PAY_SUCCESS, requestParams, requestCallBack);
    }
    /**
     * 商品购买成功后的页面展示
     *
     * @param orderNum 原订单号
     */
    public void requestOrderPayShow(String stuId,String orderNum, HttpCallBack requestCallBack) {
        // Only the order number is put in the body.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_SHOP_ORDER_PAY_SHOW, requestParams, requestCallBack);
    }


    /**
     * 从h5页面内获取支付结果
     */
    public void requestH5OrderPayStatus(String orderNum, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_SHOP_H5_ORDER_PAY_STATUS, requestParams, requestCallBack);
    }

    /**
     * Links the order to the currently logged-in user's stuId, taken from UserBll. No callback is
     * passed, so the caller receives no result.
     */
    public void postCreateAppUserOrderRelation(String orderNum) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("order_num", orderNum);
        requestParams.addBodyParam("user_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        sendPost(XesMallConfig.URL_CREATE_APP_USER_ORDER_RELATION, requestParams, null);
    }

    public void getCouponList(List<OrderConfirmSingleCourseEntity> choosePingData, boolean isUseOptimalCoupon,
                              List<UserCheckedCouponEntity> chooseCouponData, String originalCouponList, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        //app_id
        requestParams.addBodyParam("app_id", "1");
        //product_info
        if (choosePingData != null && choosePingData.size() > 0) {
            // The selected products and coupons are serialized to JSON text, and each is omitted
            // when null or empty.
            requestParams.addBodyParam("product_info", JsonUtil.toJson(choosePingData));
        }
        //best_price    1自动勾选最优
        if (isUseOptimalCoupon) {
            // Only the true case is sent; when false, best_price is left out entirely instead of
            // being sent as "0".
            requestParams.addBodyParam("best_price", "1");
        }
        //choose_user_coupons
        if (chooseCouponData != null && chooseCouponData.size() > 0) {
            requestParams.addBodyParam("choose_user_coupons", JsonUtil.toJson(chooseCouponData));
        }
        // The original coupon list is passed through unchanged and only when non-empty.
        if (!TextUtils.isEmpty(originalCouponList)) {
            requestParams.addBodyParam("original_coupon_list", originalCouponList);
        }
        sendPost(XesMallConfig.URL_POST_GET_COUPON_LIST, requestParams, requestCallBack);
    }

    public void getPrePaidCardInfo(String courseId,HttpCallBack requestCallBack){
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("course_id", courseId);
        sendPost(XesMallConfig.URL_POST_GET_PRE_PAID_CARD_LIST, requestParams, requestCallBack);
    }

    //提交问卷数据
    public void postSurveyPurchaseProcess(String orderNum, Map<String, String> markMap, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("orderNum", orderNum);
        if (!XesEmptyUtils.isEmpty(markMap)) {
            // The survey marks are merged directly into the body alongside orderNum instead of
            // being nested under a key of their own.
            requestParams.getBodyParams().putAll(markMap);
        }
        // This is the only request in the class sent through sendJsonPost; every other method uses
        // sendPost.
        sendJsonPost(XesMallConfig.URL_POST_SURVEY_PURCHASE_PROCESS_SUBMIT, requestParams, requestCallBack);
    }


}
