/*
 * Adapter row for one course service entry, showing its name and, when present, its description;
 * initViews binds the two text views, and updateViews fills them for each entity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseServiceItemEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * One row of the course service / declaration popup: name and description.
 */
public class CourseDetailServiceListItem implements AdapterItemInterface<CourseServiceItemEntity> {
    private final Context mContext;
    private TextView tvName;
    private TextView tvDesc;

    public CourseDetailServiceListItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.xesmall_item_course_detail_service;
    }

    @Override
    public void initViews(View root) {
        // updateViews writes to these fields, so initViews must run on the row first.
        tvName = root.findViewById(R.id.tv_xesmall_course_service_item_name);
        tvDesc = root.findViewById(R.id.tv_xesmall_course_service_item_desc);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(CourseServiceItemEntity entity, int position, Object objTag) {
        tvName.setText(entity.getName());
        // Visibility is set in both branches, so a row rebound from an entry without a description
        // to one with it shows the text again.
        if (TextUtils.isEmpty(entity.getDesc())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(entity.getDesc());
            tvDesc.setVisibility(View.VISIBLE);
        }
    }
}
