/*
 * Binds each course-operation entry to a list row that shows the entry's name and an icon chosen
 * from its type. The adapter calls initView to look up the row's views, then convert to fill them.
 * Because both methods share the instance fields, convert uses the views stored by the most recent
 * initView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.OpFunctionEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class RCourseOperationItem implements RItemViewInterface<OpFunctionEntity> {

    private ImageView ivLogo;
    private ImageView ivRedPoint;
    private TextView tvContent;

    @Override
    public int getItemLayoutId() {
        return R.layout.view_r_course_operation_item;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        View rootView = holder.getConvertView();
        ivLogo = rootView.findViewById(R.id.iv_course_op_logo);
        ivRedPoint = rootView.findViewById(R.id.iv_course_op_red_point);
        tvContent = rootView.findViewById(R.id.tv_course_op_content);
    }

    @Override
    public void convert(ViewHolder holder, OpFunctionEntity opFunctionEntity, int position) {
        // The name is always set, even when no icon matches the entry's type.
        tvContent.setText(opFunctionEntity.getName());
        //设置图片
        int resId = -1;
        // The checks run in a fixed order, and the first type that matches picks the icon, so an
        // entry reporting several types gets the earliest one.
        if (opFunctionEntity.isTotalAdjustCourse()) {
            resId = R.drawable.studycenter_adjust_course_icon_normal;
        } else if (opFunctionEntity.isOpDownload()) {
            resId = R.drawable.ic_studycenter_list_download;
        } else if (opFunctionEntity.isOpAdjustCourse()) {
            resId = R.drawable.studycenter_dialog_tiaoke_icon_normal;
        } else if (opFunctionEntity.isOpChangePlan()) {
            resId = R.drawable.studycenter_dialog_tiaochangci_icon_normal;
        } else if (opFunctionEntity.isOpCrossCourse()) {
            resId = R.drawable.studycenter_dialog_nandu_icon_normal;
        } else if (opFunctionEntity.isOpStudyResource()) {
            resId = R.drawable.studycenter_dialog_ziliao_icon_normal;
        }else if (opFunctionEntity.isOpCourseIntroduce()){
            resId = R.drawable.studycenter_dialog_introducation_icon_normal;
        }else if (opFunctionEntity.isHideCourse()){
            resId = R.drawable.icon_hide_course;
        }else if (opFunctionEntity.isCustomerService()){
            resId = R.drawable.icon_customer_service;
        }
        // resId stays -1 when no type matches, and the ImageView then keeps whatever image it
        // already had.
        if (resId > -1) {
            ivLogo.setImageResource(resId);
        }
    }

    @Override
    public boolean isShowView(OpFunctionEntity item, int position) {
        return true;
    }
}
