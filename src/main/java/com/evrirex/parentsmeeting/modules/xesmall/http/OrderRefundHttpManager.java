/*
 * Sends POST requests for the refund and course-drop flow: fetching refund details, cancelling a
 * refund, loading the details of the products to drop, submitting the drop, and confirming it
 * afterwards. Each method puts the caller's values into body params and posts them to a
 * XesMallConfig URL, with the result going to the given HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

public class OrderRefundHttpManager extends BaseHttpBusiness {

    public OrderRefundHttpManager(Context context) {
        super(context);
    }

    /**
     * 获取退款详情
     *
     * @param stuProductId 课程stuProductId
     * @param productType  课程类型
     * @param orderNum     orderNum
     */
    public void getRefundDetail(String stuProductId, String productType, String orderNum, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuProductId", stuProductId);
        // The product type is sent here under the key "type", whereas cancelRefund sends it as
        // "productType".
        requestParams.addBodyParam("type", productType);
        requestParams.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_GET_REFUND_DETAIL_INFO, requestParams, httpCallBack);
    }


    /**
     * 取消退款
     */
    public void cancelRefund(String stuProId, String productType, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The single stuProId argument is sent under the plural key "stuProductIds".
        requestParams.addBodyParam("stuProductIds", stuProId);
        requestParams.addBodyParam("productType", productType);
        sendPost(XesMallConfig.URL_XESMALL_CANCEL_REFUND, requestParams, httpCallBack);
    }


    public void getDropJustCourseProductDetail(String stuProductIds, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuProductIds", stuProductIds);
        sendPost(XesMallConfig.URL_GET_DROP_JUST_COURSE_PRODUCT_DETAIL, requestParams, requestCallBack);
    }

    public void postDropProducts2(int productType, String stuProductIds,
                                  String reasonId, String suggestion, String stuCouIds,
                                  HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The int productType becomes text by concatenation, so 3 is sent as "3"; stuCouIds is
        // sent under "refundStuCouId".
        requestParams.addBodyParam("productType", productType + "");
        requestParams.addBodyParam("stuProductIds", stuProductIds);
        requestParams.addBodyParam("returnReasonId", reasonId);
        requestParams.addBodyParam("suggestion", suggestion);
        requestParams.addBodyParam("refundStuCouId", stuCouIds);
        sendPost(XesMallConfig.URL_POST_DROP_PRODUCTS, requestParams, requestCallBack);
    }

    //退课app点击确定按钮后
    public void postDropProductsSuccess(String orderNum, String stuCouIds, HttpCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("orderNum", orderNum);
        // Here the ids go out under "stuCouIds", not "refundStuCouId" as in the drop submission.
        requestParams.addBodyParam("stuCouIds", stuCouIds);
        sendPost(XesMallConfig.URL_POST_DROP_PRODUCTS_SUCCESS, requestParams, requestCallBack);
    }


}
