/*
 * Shows a course's activities as rows in a popup and opens an activity's link when its row is
 * tapped. The constructor stores the list and builds the rows through initData. show then opens
 * the built view as a BlurPopupWindow anchored to the given view. Each tap is reported through
 * buryClick before any navigation.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.xrs.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup listing a course's activities; an activity with a link opens it. Taps are reported with
 * clickBuryId and the page's bury params.
 */
public class CourseDetailActivityListPager extends BasePager {
    private final List<CourseActivityItemEntity> activityList;
    private final String clickBuryId;
    private final Map<String, Object> buryParams;
    private TextView tvTitle;
    private LinearLayout llList;
    private BlurPopupWindow mPopup;

    public CourseDetailActivityListPager(Context context, List<CourseActivityItemEntity> activityList, String clickBuryId,
                                         Map<String, Object> buryParams) {
        super(context);
        this.activityList = activityList;
        this.clickBuryId = clickBuryId;
        this.buryParams = buryParams;
        // Called after the fields are set, since initData reads activityList.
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
        // llList comes from initView; if it is missing, no rows are built.
        if (llList == null) {
            return;
        }
        // Clearing first keeps a repeated call from duplicating rows; a null list then leaves the
        // popup empty.
        llList.removeAllViews();
        if (activityList == null) {
            return;
        }
        for (final CourseActivityItemEntity item : activityList) {
            // Rows reuse the service row layout: a name, plus a description that is hidden when
            // empty.
            View row = View.inflate(mContext, R.layout.xesmall_item_course_detail_service, null);
            ((TextView) row.findViewById(R.id.tv_xesmall_course_service_item_name)).setText(item.getName());
            TextView tvDesc = row.findViewById(R.id.tv_xesmall_course_service_item_desc);
            tvDesc.setText(item.getDesc());
            tvDesc.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buryClick(item);
                    // Rows without a URL are still reported on tap but open nothing.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        StartPath.start(mContext, item.getUrl());
                    }
                }
            });
            llList.addView(row);
        }
    }

    private void buryClick(CourseActivityItemEntity item) {
        // A tap is reported only when both an id and non-empty parameters were given.
        if (TextUtils.isEmpty(clickBuryId) || XesEmptyUtils.isEmpty(buryParams)) {
            return;
        }
        // Copies the parameters and adds the tapped activity's id, leaving the caller's map
        // unchanged.
        Map<String, Object> map = new HashMap<>(buryParams);
        map.put("activity_id", item.getId());
        XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(map));
    }

    public void setCourseTitle(String title) {
        // tvTitle must already be set by initView; a null or empty title clears the title.
        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    public void show(View v) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(v);
    }
}
