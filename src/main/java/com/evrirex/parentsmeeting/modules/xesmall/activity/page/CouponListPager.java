/*
 * Loads the coupons a course offers, lists them in a popup and lets the user claim each one. The
 * constructor stores the course filters and then calls initData, which posts them to the coupon
 * list endpoint. A successful reply goes to showList, which rebuilds the rows and opens the popup.
 * Each unclaimed row's action calls receive, which posts the claim and marks the row claimed on
 * success. bury reports popup shows and claim taps with the given ids and a copy of the caller's
 * parameters.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.xrs.bury.xrsbury.XrsBury;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Coupons that can be used on a course. Creating the pager loads the list for the course and
 * shows it from the bottom of the screen; tapping "领取" on a coupon claims it.
 */
public class CouponListPager extends BasePager {
    /**
     * Sent as list filters in initData; courseId also goes with each claim.
     */
    private final String courseId;
    private final String gradeId;
    private final String subjectId;
    private final String bizType;
    /**
     * Event ids for claim taps and popup shows; an empty id turns that report off.
     */
    private final String clickId;
    private final String showPagerId;
    private final Map<String, Object> buryParams;
    private final BaseHttpBusiness http;
    private TextView tvTitle;
    private LinearLayout llList;
    /**
     * Set only once showList opens the popup; the close button does nothing before that.
     */
    private BlurPopupWindow mPopup;

    public CouponListPager(Context context, String courseId, String gradeId, String subjectId, String bizType,
                           String clickId, String showPagerId, Map<String, Object> buryParams) {
        super(context);
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        this.bizType = bizType;
        this.clickId = clickId;
        this.showPagerId = showPagerId;
        this.buryParams = buryParams;
        this.http = new BaseHttpBusiness(context);
        // Called last so that every filter field is assigned before the request body reads it.
        initData();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.xesmall_pager_refund_info, null);
        tvTitle = view.findViewById(R.id.tv_xesmall_refund_info_title);
        llList = view.findViewById(R.id.ll_xesmall_refund_info_content);
        view.findViewById(R.id.iv_xesmall_refund_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
        // tvTitle is set by initView; without it there is nothing to fill, so no request is made.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText("优惠券");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("gradeId", gradeId);
        params.addBodyParam("subjectId", subjectId);
        params.addBodyParam("bizType", bizType);
        http.sendPost(XesMallConfig.URL_POST_GET_COURSE_COUPON_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The reply may be an object holding a "list" array or a bare array; any other
                // shape leaves list null and shows the empty message.
                Object json = responseEntity.getJsonObject();
                JSONArray list = null;
                if (json instanceof JSONObject) {
                    list = ((JSONObject) json).optJSONArray("list");
                } else if (json instanceof JSONArray) {
                    list = (JSONArray) json;
                }
                showList(list);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast("优惠券加载失败，请稍后重试");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }

    private void showList(JSONArray list) {
        // Clears earlier rows so that a second reply does not append to the first.
        llList.removeAllViews();
        if (list == null || list.length() == 0) {
            TextView empty = (TextView) View.inflate(mContext, R.layout.xesmall_item_refund_info_text, null);
            empty.setText("暂无可用优惠券");
            llList.addView(empty);
        } else {
            for (int i = 0; i < list.length(); i++) {
                final JSONObject coupon = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped without a row.
                if (coupon == null) {
                    continue;
                }
                View row = View.inflate(mContext, R.layout.xesmall_item_refund_info_row, null);
                String name = coupon.optString("title");
                // A threshold is appended in full-width parentheses: title "A" with threshold "B"
                // shows as "A（B）", and an empty threshold shows the title alone.
                String threshold = coupon.optString("threshold");
                ((TextView) row.findViewById(R.id.tv_xesmall_refund_info_row_name)).setText(
                        TextUtils.isEmpty(threshold) ? name : name + "（" + threshold + "）");
                final TextView tvAction = row.findViewById(R.id.tv_xesmall_refund_info_row_value);
                // Only 1 counts as claimed; a missing key reads as 0 through optInt and leaves the
                // row claimable.
                boolean received = coupon.optInt("isReceived") == 1;
                tvAction.setText(received ? "已领取" : "领取");
                // Claimed rows get no click listener, so tapping their label sends nothing.
                if (!received) {
                    tvAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's JSON object and label are captured so the claim updates
                            // this exact row.
                            receive(coupon.optString("couponId"), tvAction);
                        }
                    });
                }
                llList.addView(row);
            }
        }
        // The popup opens only on a running Activity; otherwise the rows are built but not shown,
        // and no show event is reported.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            View anchor = ((Activity) mContext).getWindow().getDecorView();
            mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                    .setShowAtLocationType(1)
                    .setContentView(mView)
                    .show(anchor);
            bury(showPagerId, false);
        }
    }

    private void receive(String couponId, final TextView tvAction) {
        // The tap is reported before the request, so it is counted whether or not the claim
        // succeeds.
        bury(clickId, true);
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("couponId", couponId);
        params.addBodyParam("courseId", courseId);
        http.sendPost(XesMallConfig.URL_POST_RECEIVE_COUPON, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                tvAction.setText("已领取");
                // Removing the listener stops this row from claiming the same coupon a second
                // time.
                tvAction.setOnClickListener(null);
                XesToastUtils.showToast("领取成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }

    private void bury(String id, boolean click) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // A fresh map each time, empty when no parameters were given, so reporting does not write
        // to the caller's map.
        Map<String, Object> map = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(buryParams)) {
            map.putAll(buryParams);
        }
        if (click) {
            // Both kinds send the parameters serialised to a JSON string by GSONUtil.
            XrsBury.clickBury4id(id, GSONUtil.GsonString(map));
        } else {
            XrsBury.showBury4id(id, GSONUtil.GsonString(map));
        }
    }
}
