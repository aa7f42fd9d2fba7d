/*
 * Binds one course list entry as a row showing the course name with an optional icon badge, its
 * time descriptions, its teachers and a revisit icon. onBindData stores the entry and then fills
 * each part through helper methods that all read that stored entry, so it must be set first. The
 * live-status row is hidden once when the views are looked up, and nothing here shows it again. A
 * tap on the row hands the bound position and entry to the RecordItemClickListener given at
 * construction.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;

public class HideCourseViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {

    public TextView tvTitle;
    public TextView tvDataDescription;
    public LinearLayout llTeacherInfo;
    public ImageView ivImageUndo;//是否可以回退重学
    public View rlCourseStatusLive;//直播
    public TextView tvCourseStatusText;//课程直播文本
    public TextView tvCourseStatusBtn;//课程直播按钮文本
    public View llCourseStatus;
    public CourseInfo mCourseInfo;
    private RecordItemClickListener listener;


    public HideCourseViewHolder(View itemView, Activity context, RecordItemClickListener listener) {
        super(itemView, context);
        this.listener = listener;
    }

    @Override
    public void initViews(View itemView) {
        tvTitle = itemView.findViewById(R.id.tv_course_title);
        tvDataDescription = itemView.findViewById(R.id.tv_course_data_description);
        llTeacherInfo = itemView.findViewById(R.id.ll_course_teacher_info);
        ivImageUndo = itemView.findViewById(R.id.iv_study_center_img_undo);
        rlCourseStatusLive = itemView.findViewById(R.id.rl_course_status_live);
        tvCourseStatusText = itemView.findViewById(R.id.tv_course_status_live);
        tvCourseStatusBtn = itemView.findViewById(R.id.tv_course_live_btn);
        llCourseStatus = itemView.findViewById(R.id.ll_living_icon);

        rlCourseStatusLive.setVisibility(View.GONE);
    }

    @Override
    public void onBindData(int position, CourseInfo bean) {
        if (bean == null) {
            // A null entry returns before anything is stored, so the views keep whatever the
            // previous bind put there.
            return;
        }
        mCourseInfo = bean;

        //设置title
        setCourseName();

        //设置时间描述
        setDescription();

        //设置教师信息
        setTeacherInfo();

        //添加item点击事件
        setItemClickListener(position);
    }

    private void setItemClickListener(final int position) {
        this.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (listener != null) {
                    // The position is the one captured at bind time, and mCourseInfo is the entry
                    // from this holder's latest bind.
                    listener.onItemClick(position, mCourseInfo);
                }
            }
        });
    }

    private void setCourseName() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String iconText = mCourseInfo.getIconText();
        // The leading space always makes content non-empty, so the name is always appended. With
        // an icon, the title reads badge, the span's trailing space, then this space: for example,
        // iconText "A" and name "Math" give the badge followed by "  Math".
        String content = " " + mCourseInfo.getCourseName();
        if (!TextUtils.isEmpty(iconText)) {
            Drawable drawable = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
            RealVericalImageSpanImageSpan what = new RealVericalImageSpanImageSpan(drawable);
            // the first two characters are replaced by the icon image
            SpannableString imageSpan = new SpannableString("xk ");
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text that is appended right
            // after it.
            imageSpan.setSpan(what, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(imageSpan);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }
        tvTitle.setText(builder);
    }


    /**
     * 设置描述信息
     */
    private void setDescription() {
        ArrayList<String> showDurations = mCourseInfo.getShowDurations();
        if (showDurations != null) {

            StringBuilder descriptionBuilder = new StringBuilder();
            // Empty entries are skipped, but the newline depends on the index alone. For example,
            // ["9:00", "10:00"] gives "9:00\n10:00", while ["9:00", ""] gives "9:00\n".
            for (int i = 0; i < showDurations.size(); i++) {
                if (!TextUtils.isEmpty(showDurations.get(i))) {
                    descriptionBuilder.append(showDurations.get(i));
                    if (i != (showDurations.size() - 1)) {
                        descriptionBuilder.append("\n");
                    }
                }
            }
            tvDataDescription.setText(descriptionBuilder.toString());
        } else {
            // Clearing on null is needed because a recycled row would otherwise show another
            // course's times.
            tvDataDescription.setText("");
        }

        String isReturn = mCourseInfo.getIsReturn();

        // An empty value or "1" hides the revisit icon; any other value shows it.
        if (TextUtils.isEmpty(isReturn) || "1".equals(isReturn)) {
            ivImageUndo.setVisibility(View.GONE);
        } else {
            ivImageUndo.setVisibility(View.VISIBLE);
        }
    }


    private void setTeacherInfo() {
        // Recycled rows already hold teacher views from an earlier bind; without this clearing,
        // each bind would add more.
        llTeacherInfo.removeAllViews();
        for (int i = 0; i < mCourseInfo.getTeachers().size(); i++) {
            TeacherInfo teacherInfo = mCourseInfo.getTeachers().get(i);
            // Inflated without a parent, so the view has no layout params until addView gives it
            // the LinearLayout's defaults. The cast below relies on that order.
            View infoView = LayoutInflater.from(ContextUtil.getContext()).
                    inflate(R.layout.view_my_course_teacher_name_and_portrait, null);
            llTeacherInfo.addView(infoView);
            if (i != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) infoView.getLayoutParams();
                // Every teacher after the first gets an 8dp left margin, which spaces the
                // portraits apart; the first stays flush.
                params.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
                infoView.setLayoutParams(params);
            }
            CircleImageView civPortrait = infoView.findViewById(R.id.civ_portrait);
            TextView tvTitle = infoView.findViewById(R.id.tv_title);
            TextView tvContent = infoView.findViewById(R.id.tv_content);
            // The default head image shows while the portrait loads and when it fails to load.
            ImageLoader.with(ContextUtil.getContext()).load(teacherInfo.getImgUrl())
                    .placeHolder(R.drawable.ic_default_head_square)
                    .error(R.drawable.ic_default_head_square)
                    .into(civPortrait);
            tvTitle.setText(teacherInfo.getTitle());
            tvContent.setText(teacherInfo.getContent());
        }
    }
}
