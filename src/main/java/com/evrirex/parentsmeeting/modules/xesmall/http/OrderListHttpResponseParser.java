/*
 * Turns the order-list JSON response into an OrderTypeEntity labeled "全部", building one
 * OrderEntity per element of "list" together with its logistics, operation, product and presale
 * data. orderListParser walks the orders and hands each product object to orderProductParser,
 * which hands its teacher arrays to parseTeacherEntices. Most fields are read with opt getters, so
 * a missing key becomes 0, "" or false. A single try/catch wraps the whole walk, so the first
 * exception stops parsing and the caller gets whatever had been built up to that point.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ExpandCoupon;
import com.evrirex.parentsmeeting.modules.xesmall.entity.LogisticsEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.SwitchYearEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListHttpResponseParser extends HttpResponseParser {


    /**
     * 订单列表
     */
    public OrderTypeEntity orderListParser(ResponseEntity responseEntity) {
        // Created before the try so that a result is returned even when parsing fails partway
        // through.
        OrderTypeEntity orderTypeEntity = new OrderTypeEntity("全部");
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        // optJSONArray gives null when "list" is absent or is not an array; the check below
        // handles that case.
        JSONArray jsonArray = jsonObject.optJSONArray("list");
        try {
            // getString throws when "orderListFilter" is absent, which jumps straight to the
            // catch, so such a response yields no filter, no total and no orders.
            String filterData = jsonObject.getString("orderListFilter");
            if (!TextUtils.isEmpty(filterData)) {
                // The filter value is a JSON string in its own right and is converted into a list
                // of SwitchYearEntity items.
                List<SwitchYearEntity> mListFilterData = JsonUtil.jsonToList(filterData, SwitchYearEntity.class);
                orderTypeEntity.setOrderListFilter(mListFilterData);
            }
            // The total and the header image are only read when the list holds at least one order,
            // so an empty list leaves them at their defaults.
            if (jsonArray != null && jsonArray.length() != 0) {

                int total = jsonObject.optInt("total");
                orderTypeEntity.setTotal(total);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonOrder = jsonArray.getJSONObject(i);
                    OrderEntity entity = new OrderEntity();
                    // The order is added before its fields are filled, so if an exception occurs
                    // later the result still holds this partly filled order.
                    orderTypeEntity.getOrderEntitys().add(entity);
                    // Every order element must carry an "orderInfo" object: it is used without a
                    // null check, and the exception from a missing one ends the whole parse
                    // through the catch.
                    JSONObject orderInfo = jsonOrder.optJSONObject("orderInfo");
                    entity.setOrderNum(orderInfo.optString("orderNum"));
                    entity.setCreateTime(orderInfo.optString("createTime"));
                    entity.setOrderStatus(orderInfo.optInt("status"));
                    entity.setOrderType(orderInfo.optInt("orderType"));
                    entity.setOrderPrice(orderInfo.optString("realPrice"));
                    entity.setOrderHint(orderInfo.optString("orderHint"));
                    entity.setStatusDes(orderInfo.optString("statusDesc"));
                    entity.setNeedAddress(orderInfo.optBoolean("needAddress"));
                    entity.setSource(orderInfo.optInt("source"));
                    // This flag and the address, express and sendId fields below are read from the
                    // order element itself, not from orderInfo.
                    entity.setCanAndroidRePay(jsonOrder.optInt("canAndroidRePay"));
                    // Checked with has() first because getString throws on a missing key; without
                    // the check an order lacking a colour would end the parse.
                    if (orderInfo.has("promotionBtnColor")) {
                        entity.setPromotionBtnColor(orderInfo.getString("promotionBtnColor"));
                    }
                    //是否能够修改收货地址
                    entity.setCanModifyAddr(jsonOrder.optInt("canModifyAddr") == 1);
                    //是否可以查看物流
                    entity.setSeeExpress(jsonOrder.optInt("seeExpress") == 1);
                    //物流id
                    entity.setSendId(jsonOrder.optString("sendId"));
                    //物流信息
                    JSONObject logisticsInfo = jsonOrder.optJSONObject("expressInfo");
                    // expressInfo is optional; when it is absent hasExpress keeps its default and
                    // no logistics entries are added.
                    if (logisticsInfo != null) {
                        // Only the integer 1 maps to true; 0, 2 or a missing key all give false.
                        entity.setHasExpress(logisticsInfo.optInt("hasExpress") == 1);
                        entity.setExpressNum(logisticsInfo.optString("express_num"));
                        JSONArray array = logisticsInfo.optJSONArray("expressIds");
                        if (array != null) {
                            for (int j = 0; j < array.length(); j++) {
                                LogisticsEntity logisticsEntity = new LogisticsEntity();
                                // Each expressIds element must be an object, because
                                // optJSONObject(j) gives null for anything else and the chained
                                // call then throws. Each package is appended to the order's
                                // existing logistics list.
                                logisticsEntity.setLogisticsNo(array.optJSONObject(j).optString("logisticsNo"));
                                logisticsEntity.setLogisticsCompany(array.optJSONObject(j).optString("logisticsCompany"));
                                logisticsEntity.setSourceCode(array.optJSONObject(j).optString("sourceCode"));
                                logisticsEntity.setName(array.optJSONObject(j).optString("packageName"));
                                entity.getLstLogistics().add(logisticsEntity);
                            }
                        }
                    }

                    // 操作信息
                    JSONObject operateInfo = jsonOrder.optJSONObject("operateInfo");
                    if( operateInfo != null ){

                        // operateInfo is optional; if it is present but has no operateStatus, the
                        // type becomes 0 and the text and params become "".
                        entity.setOperationType(operateInfo.optInt("operateStatus"));

                        entity.setOperationText(operateInfo.optString("operateText"));

                        entity.setOperationParams(operateInfo.optString("operateParam"));
                    }

                    JSONArray productInfoArray = jsonOrder.optJSONArray("productInfos");
                    // Product infos are set only when the array yields at least one object;
                    // otherwise the order keeps the value it was created with.
                    if (productInfoArray != null && productInfoArray.length() > 0) {
                        List<OrderProductEntity> productInfos = new ArrayList<>();
                        for (int j = 0; j < productInfoArray.length(); j++) {
                            JSONObject productInfo = productInfoArray.optJSONObject(j);
                            // Elements that are not objects are skipped, so the list can end up
                            // shorter than the array; for example [{}, 5] gives one product.
                            if (productInfo != null) {
                                productInfos.add(orderProductParser(productInfo));
                            }
                        }
                        // Covers an array made up only of non-object elements, which leaves the
                        // product list unset instead of setting it to an empty list.
                        if (XesEmptyUtils.size(productInfos) > 0) {
                            entity.setProductInfos(productInfos);
                        }
                    }

                    // 预定商品订单信息
                    JSONObject presaleOrderInfo = jsonOrder.optJSONObject("presaleOrderInfo");
                    if( presaleOrderInfo != null ){

                        // The presale values are stored twice, once on this nested bean and once
                        // flattened onto the order entity below.
                        OrderEntity.PresaleOrderInfo infoBean = new OrderEntity.PresaleOrderInfo();

                        infoBean.setStage(presaleOrderInfo.optInt("stage"));
                        infoBean.setEarnestPrice(presaleOrderInfo.optString("earnestPrice"));
                        infoBean.setTailPrice(presaleOrderInfo.optString("tailPrice"));
                        infoBean.setTailStartTime(presaleOrderInfo.optString("tailStartTime"));
                        infoBean.setTailEndTime(presaleOrderInfo.optString("tailEndTime"));
                        infoBean.setTailTimeStatus(presaleOrderInfo.optInt("tailTimeStatus"));
                        infoBean.setTailTimeHint(presaleOrderInfo.optString("tailTimeHint"));

                        entity.setPresaleOrderInfo(infoBean);

                        // The defaults differ between the two copies: for an empty
                        // presaleOrderInfo {}, the bean's earnestPrice is "" while the order's
                        // flat earnestPrice is "0", and tailPrice behaves the same way.
                        entity.setEarnestPrice(presaleOrderInfo.optString("earnestPrice", "0"));
                        entity.setTailPayStartTime(presaleOrderInfo.optString("tailStartTime"));
                        entity.setTailPayEndTime(presaleOrderInfo.optString("tailEndTime"));
                        entity.setTailPrice(presaleOrderInfo.optString("tailPrice", "0"));
                    }

                }
                // If the key exists but its value is not an object, imgObject is null and the next
                // line throws, which ends the parse through the catch.
                if (jsonObject.has("promotionHeaderImg")) {
                    JSONObject imgObject = jsonObject.optJSONObject("promotionHeaderImg");
                    orderTypeEntity.setHeader3X(imgObject.optString("3x"));
                    orderTypeEntity.setHeaderX3X(imgObject.optString("x3x"));
                }
            }
        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell a broken response apart from
            // one with fewer orders.
            e.printStackTrace();
        }

        return orderTypeEntity;
    }

    /**
     * Maps one product object field by field; the optional teacher, gift and coupon parts are
     * attached only when present, and a null input returns null.
     */
    private OrderProductEntity orderProductParser(JSONObject productInfo) {
        if (productInfo == null) {
            return null;
        }
        OrderProductEntity orderProductEntity = new OrderProductEntity();

        orderProductEntity.setProductType(productInfo.optInt("productType"));
        orderProductEntity.setStuProductId(productInfo.optString("stuProductId"));
        orderProductEntity.setProductId(productInfo.optInt("productId"));
        orderProductEntity.setProductTag(productInfo.optString("productTag"));
        orderProductEntity.setSubjectName(productInfo.optString("subjectName"));
        orderProductEntity.setTermName(productInfo.optString("termName"));
        // 是否显示赠送的标志字段
        orderProductEntity.setShowGift(productInfo.optInt("showGift"));
        // 是否显示上课时间
        orderProductEntity.setShowSchoolTime(productInfo.optInt("showSchoolTime"));
        orderProductEntity.setProductName(productInfo.optString("productName"));
        orderProductEntity.setShowName(productInfo.optString("showName"));
        orderProductEntity.setTotalSections(productInfo.optString("totalSections"));

        orderProductEntity.setOrigPrice(productInfo.optString("origPrice"));
        orderProductEntity.setDiscPrice(productInfo.optString("discPrice"));
        orderProductEntity.setCurrPrice(productInfo.optString("currPrice"));

        // 商品福利
        orderProductEntity.setWelfareDesc(productInfo.optString("welfareDesc"));

        orderProductEntity.setProductStatus(productInfo.optInt("productStatus"));
        // canReturn and canChange count as true only when the value is exactly 1.
        orderProductEntity.setCanReturn(productInfo.optInt("canReturn") == 1);
        orderProductEntity.setCanChange(productInfo.optInt("canChange") == 1);
        orderProductEntity.setReSub(productInfo.optInt("reSub"));
        orderProductEntity.setProductHref(productInfo.optString("productHref"));
        // parseTeacherEntices returns null for a missing array, so these fields can be set to null
        // rather than to an empty list.
        orderProductEntity.setTeacherInfos(parseTeacherEntices(productInfo.optJSONArray("teacherInfos")));
        orderProductEntity.setForeignTeacher(parseTeacherEntices(productInfo.optJSONArray("foreignInfos")));

        // 赠品信息
        JSONArray giveawayInfos = productInfo.optJSONArray("giveawayInfos");
        // The gift list is built only when giveawayInfos is a non-empty array; otherwise no gift
        // list is set.
        if( giveawayInfos != null && giveawayInfos.length( ) > 0 ){

            List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfos = new ArrayList<>();

            for( int j = 0; j < giveawayInfos.length( ); j++ ){

                JSONObject giveawayInfo = giveawayInfos.optJSONObject( j );

                // Non-object gift elements are skipped without raising an error.
                if( giveawayInfo != null ){

                    OrderProductGiveawayEntity.GiveAwayInfoEntity giveAwayInfoEntity = new OrderProductGiveawayEntity.GiveAwayInfoEntity();

                    // 赠品名称
                    giveAwayInfoEntity.setProductName( giveawayInfo.optString( "productName" ) );

                    // 赠品数量
                    giveAwayInfoEntity.setProductNum( giveawayInfo.optString( "productNum" ) );

                    giveAwayInfos.add( giveAwayInfoEntity );
                }
            }

            // If every element was skipped, the gift list is left unset instead of being set to an
            // empty list.
            if( XesEmptyUtils.size( giveAwayInfos ) > 0 ){

                orderProductEntity.setGiveAwayInfos( giveAwayInfos );
            }
        }


        // 商品数量
        orderProductEntity.setProductNum(productInfo.optInt("productNum"));

        // The coupon is attached only when couponInfo is an object, and its public fields are
        // assigned directly; a missing key gives "".
        JSONObject couponJson = productInfo.optJSONObject("couponInfo");
        if (couponJson != null) {
            ExpandCoupon couponInfo = new ExpandCoupon();
            couponInfo.receiveStime = couponJson.optString("receive_stime");
            couponInfo.receiveEtime = couponJson.optString("receive_etime");
            couponInfo.threshold = couponJson.optString("threshold");
            couponInfo.discount = couponJson.optString("discount");
            couponInfo.validTimeDesc = couponJson.optString("validTimeDesc");
            orderProductEntity.setExpandCoupon(couponInfo);
        }
        return orderProductEntity;
    }

    /**
     * Returns null when the array is absent, otherwise one teacher per element in array order.
     */
    private List<CourseMallTeacherEntity> parseTeacherEntices(JSONArray teacherInfos) {
        if (teacherInfos == null) {
            return null;
        }
        List<CourseMallTeacherEntity> list = new ArrayList<>();
        for (int i = 0; i < teacherInfos.length(); i++) {
            // Each element must be an object: a null obj throws here, outside the local try, and
            // that ends the caller's parse.
            JSONObject obj = teacherInfos.optJSONObject(i);
            CourseMallTeacherEntity mall = new CourseMallTeacherEntity(obj.optString("teacherIcon"), obj.optString("teacherName"));
            try {
                // teacherType arrives as a string: "2" sets type 2, while "" or "abc" throws
                // NumberFormatException, which is caught here so the teacher is still added with
                // its type left at the default.
                mall.setType(Integer.parseInt(obj.optString("teacherType")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(mall);
        }
        return list;
    }
}
