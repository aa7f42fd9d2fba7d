/*
 * Shows one order's details: number, status, time, amount paid and its products. intentTo starts
 * the activity with the order number. onCreate adds the number row at once, and load then posts
 * the number to the detail endpoint. On success, show appends the summary rows and one row per
 * product, drawn by the order list's product item; failures and error replies show a toast.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.OrderListCourseNewItem;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderListHttpResponseParser;
import com.evrirex.ui.widget.AppTitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情：订单号、状态、下单时间、实付金额和商品列表（订单列表的商品行）。
 */
public class OrderListDetailActivity extends XesBaseActivity {
    private static final String EXTRA_ORDER_NUM = "orderNum";

    private LinearLayout llContent;

    public static void intentTo(Context context, String orderNum) {
        Intent intent = new Intent(context, OrderListDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_NUM, orderNum);
        // Starting an activity from a non-Activity context needs a new task, so the flag is added
        // only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xesmall_activity_order_detail);
        mTitleBar = new AppTitleBar(this, "订单详情");
        llContent = findViewById(R.id.ll_xesmall_order_detail_content);
        String orderNum = getIntent().getStringExtra(EXTRA_ORDER_NUM);
        // Added before loading, so the number shows even when the request fails.
        addRow("订单编号", orderNum);
        load(orderNum);
    }

    private void load(String orderNum) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("orderNum", orderNum);
        new BaseHttpBusiness(this).sendPost(XesMallConfig.URL_GET_ORDER_DETAIL, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // Only an object reply is shown; any other shape leaves just the number row.
                if (json instanceof JSONObject) {
                    show((JSONObject) json);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast("订单详情加载失败，请稍后重试");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }

    private void show(JSONObject data) {
        // The status fields may sit in a nested orderInfo object or on the reply itself.
        JSONObject orderInfo = data.optJSONObject("orderInfo");
        if (orderInfo == null) {
            orderInfo = data;
        }
        addRow("订单状态", orderInfo.optString("statusDesc"));
        addRow("下单时间", orderInfo.optString("createTime"));
        // A missing realPrice reads as "0" and shows as ¥0.
        addRow("实付金额", "¥" + orderInfo.optString("realPrice", "0"));
        // The detail's order has the layout of one order of the order list, so the list's parser
        // reads its products and the list's product row shows each of them.
        List<OrderProductEntity> products = parseProducts(data);
        // Products are read from the top-level reply, even when the status fields came from
        // orderInfo.
        for (int i = 0; i < products.size(); i++) {
            OrderListCourseNewItem item = new OrderListCourseNewItem(this);
            // Each row is inflated from the item's own layout and bound by hand: initViews first,
            // then updateViews with the list index.
            View row = View.inflate(this, item.getLayoutResId(), null);
            item.initViews(row);
            item.updateViews(products.get(i), i, null);
            llContent.addView(row);
        }
    }

    private static List<OrderProductEntity> parseProducts(JSONObject order) {
        List<OrderProductEntity> products = new ArrayList<>();
        // Without a productInfos array the order has no products, and the parser is not called.
        if (order.optJSONArray("productInfos") == null) {
            return products;
        }
        try {
            // Wraps the order as a one-element "list" beside an empty "orderListFilter", which
            // gives it the shape of an order-list reply.
            JSONObject asList = new JSONObject();
            asList.put("orderListFilter", "");
            asList.put("list", new JSONArray().put(order));
            ResponseEntity entity = new ResponseEntity();
            entity.setJsonObject(asList);
            OrderTypeEntity parsed = new OrderListHttpResponseParser().orderListParser(entity);
            // Takes the products of the single parsed order; an empty result leaves the list
            // empty.
            if (!parsed.getOrderEntitys().isEmpty() && parsed.getOrderEntitys().get(0).getProductInfos() != null) {
                products.addAll(parsed.getOrderEntitys().get(0).getProductInfos());
            }
        } catch (JSONException e) {
            // A JSONException is printed and leaves the list empty.
            e.printStackTrace();
        }
        return products;
    }

    private void addRow(String name, String value) {
        // A row is dropped only when both texts are empty, so the number row appears even with a
        // null order number.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(value)) {
            return;
        }
        View row = View.inflate(this, R.layout.xesmall_item_refund_info_row, null);
        ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_name)).setText(name);
        ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_value)).setText(value);
        llContent.addView(row);
    }
}
