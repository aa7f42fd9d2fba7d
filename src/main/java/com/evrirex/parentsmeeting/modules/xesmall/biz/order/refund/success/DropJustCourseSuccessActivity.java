/*
 * Shows the page after a drop-course request has been submitted. intentTo puts the order number,
 * return ids and course ids into the intent, starts this page and finishes the calling activity
 * when there is one. onCreate reads the order number and return ids, wires the order and back
 * buttons, and asks the server for explanation text. The text replaces the layout's default only
 * when a non-empty desc string comes back. The course ids are stored in the intent, but onCreate
 * does not read them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.success;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.detail.OrderListDetailActivity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderRefundHttpManager;
import com.evrirex.ui.widget.AppTitleBar;

import org.json.JSONObject;

/**
 * 退课申请已提交页：显示退款说明（由接口给出），可查看订单详情或返回。
 */
public class DropJustCourseSuccessActivity extends XesBaseActivity {
    /**
     * These keys are shared by intentTo and onCreate; renaming one side leaves the other reading
     * null.
     */
    private static final String EXTRA_ORDER_NUM = "orderNum";
    private static final String EXTRA_RETURN_IDS = "returnIds";
    private static final String EXTRA_COURSE_IDS = "courseIds";

    private TextView tvDesc;

    public static void intentTo(Context context, String orderNum, String returnIds, String courseIds) {
        Intent intent = new Intent(context, DropJustCourseSuccessActivity.class);
        intent.putExtra(EXTRA_ORDER_NUM, orderNum);
        intent.putExtra(EXTRA_RETURN_IDS, returnIds);
        intent.putExtra(EXTRA_COURSE_IDS, courseIds);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The caller is finished after the start call, so it is removed from the back stack behind
        // this page.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xesmall_activity_drop_course_success);
        mTitleBar = new AppTitleBar(this, "退课申请已提交");
        final String orderNum = getIntent().getStringExtra(EXTRA_ORDER_NUM);
        String returnIds = getIntent().getStringExtra(EXTRA_RETURN_IDS);
        tvDesc = findViewById(R.id.tv_xesmall_drop_success_desc);
        // Opens the order detail and then closes this page, so going back from the detail skips
        // this page.
        findViewById(R.id.tv_xesmall_drop_success_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListDetailActivity.intentTo(DropJustCourseSuccessActivity.this, orderNum);
                finish();
            }
        });
        findViewById(R.id.tv_xesmall_drop_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs on every onCreate, including after recreation. No failure callbacks are
        // overridden, so an error leaves the default text in place.
        new OrderRefundHttpManager(this).postDropProductsSuccess(orderNum, returnIds, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object json = responseEntity.getJsonObject();
                // The payload is typed as Object, so anything other than a JSON object is ignored.
                // optString gives an empty string for a missing key, which the check below treats
                // as "keep the default".
                if (json instanceof JSONObject) {
                    String desc = ((JSONObject) json).optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        tvDesc.setText(desc);
                    }
                }
            }
        });
    }
}
