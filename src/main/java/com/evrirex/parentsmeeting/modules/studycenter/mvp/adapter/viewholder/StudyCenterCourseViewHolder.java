/*
 * Binds one course entry of the study center list into a recycled row: a title with an optional
 * badge image, schedule lines, the "new" and undo markers, a row of teacher portraits and a
 * live-status strip. onBindData stores the item in mCourseInfo and then runs the setters in turn,
 * and each setter reads only that field. The click handlers and the asynchronous icon callbacks
 * also read mCourseInfo when they fire, so they act on whatever item is bound at that moment. Taps
 * open the course through MoudleActionMgr or, from a live prompt button, the live-video transfer
 * screen; both paths log a click event and clear the item's new flag locally.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PromptEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.RecordItemClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.ui.widget.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description 课程--VH
 */
public class StudyCenterCourseViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {
    public TextView tvTitle;
    public TextView tvDataDescription;
    public LinearLayout llTeacherInfos;
    public ImageView ivImageUndo;
    public ImageView ivIsNewCourse;
    public View rlCourseStatusLive;
    public TextView tvCourseStatusText;
    public TextView tvCourseStatusBtn;
    public View llCourseStatus;
    public LottieAnimationView ivLivingIcon;

    /**
     * Receives taps on expired courses of type "2"; any other expired course only shows a toast.
     */
    private RecordItemClickListener listener;
    /**
     * The item currently bound to this row. Click listeners read it when tapped rather than
     * capturing it at bind time, and setTvCourseStatusText compares against it to drop late image
     * results.
     */
    public CourseInfo mCourseInfo;

    public StudyCenterCourseViewHolder(View itemView, Activity context, RecordItemClickListener listener) {
        super(itemView, context);
        this.listener = listener;
    }

    /**
     * The refresh listener is stored in the inherited field and is fired only after a non-expired
     * type "14" course is opened from the row.
     */
    @Override
    public OnStartRefreshListener getOnStartRefreshListener() {
        return onStartRefreshListener;
    }

    @Override
    public void setOnStartRefreshListener(OnStartRefreshListener onStartRefreshListener) {
        this.onStartRefreshListener = onStartRefreshListener;
    }

    /**
     * Resolves every child view once per holder; the bind methods below assume all of them exist
     * in the row layout.
     */
    @Override
    public void initViews(View mRootView) {
        tvTitle = mRootView.findViewById(R.id.tv_course_title);
        tvDataDescription = mRootView.findViewById(R.id.tv_course_data_description);
        llTeacherInfos = mRootView.findViewById(R.id.ll_course_teacher_info);
        ivImageUndo = mRootView.findViewById(R.id.iv_study_center_img_undo);
        ivIsNewCourse = mRootView.findViewById(R.id.iv_study_isnewcourse);
        rlCourseStatusLive = mRootView.findViewById(R.id.rl_course_status_live);
        tvCourseStatusText = mRootView.findViewById(R.id.tv_course_status_live);
        tvCourseStatusBtn = mRootView.findViewById(R.id.tv_course_live_btn);
        llCourseStatus = mRootView.findViewById(R.id.ll_living_icon);
        ivLivingIcon = mRootView.findViewById(R.id.iv_course_living);
    }

    @Override
    public void onBindData(int position, CourseInfo data) {
        // A null item returns before anything is touched, so the row keeps whatever the previous
        // binding left on screen.
        if (null == data) {
            return;
        }
        // Must be assigned before the setters run, because every one of them reads the course
        // through this field.
        mCourseInfo = data;

        setCourseName();

        setDescription();

        setTeacherInfos();

        setLiveStatus();

        setItemClickListener(position);
    }

    private void setItemClickListener(final int position) {
        itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Expired courses never reach MoudleActionMgr: type "2" goes to the listener when
                // one is set, and every other type, or type "2" with no listener, only gets the
                // expired toast.
                if ("1".equals(mCourseInfo.getIsExpired())) {
                    if ("2".equals(mCourseInfo.getType()) && null != listener) {
                        listener.onItemClick(position, mCourseInfo);
                        return;
                    }
                    Toast.makeText(mContext, R.string.course_is_expired, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The action receives a JSON string such as {"courseId":"123"}; if put fails the
                // exception is printed and an empty object "{}" is sent instead.
                JSONObject object = new JSONObject();
                try {
                    object.put("courseId", mCourseInfo.getCourseId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MoudleActionMgr.start(mCourseInfo.getAction(), mContext, object.toString());
                if ("14".equals(mCourseInfo.getType())) {
                    if (onStartRefreshListener != null) {
                        onStartRefreshListener.onStartRefresh();
                    }
                }
                BuryUtil.click(R.string.click_03_92_002,
                        mCourseInfo.getType(),
                        mCourseInfo.getCourseId(),
                        mCourseInfo.getSubjectId(),
                        mCourseInfo.getCourseStatus(),
                        UserBll.getInstance().getMyUserInfoEntity().getGradeCode()
                );
                // Only the local copy and the badge change, so the badge stays hidden on rebinding
                // this item without a server round trip.
                ivIsNewCourse.setVisibility(View.INVISIBLE);
                mCourseInfo.setIsNewCourse("0");
            }
        });
    }

    private void setCourseName() {
        String iconText = mCourseInfo.getIconText();
        // With a badge the name gets a leading space so it does not touch the badge image; without
        // one the name is used unchanged.
        String content = " " + mCourseInfo.getCourseName();
        if (TextUtils.isEmpty(iconText)) {
            content = mCourseInfo.getCourseName();
        }
        SpannableStringBuilder ssb = null;

        //绘制图标文字
        if (!TextUtils.isEmpty(iconText)) {
            ssb = new SpannableStringBuilder();
            Drawable drawableIconText = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
            RealVericalImageSpanImageSpan imageSpan = new RealVericalImageSpanImageSpan(drawableIconText);
            // The span covers characters 0 to 2 of this three-character string, so those two
            // characters are drawn as the badge image and the trailing space remains as a gap
            // before the name.
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }
        if (null == ssb) {
            tvTitle.setText(content);
        } else {
            // A course with a badge but an empty name still shows the badge alone.
            if (!TextUtils.isEmpty(content)) {
                ssb.append(content);
            }
            tvTitle.setText(ssb);
        }
    }

    private void setDescription() {
        ArrayList<String> showDurations = mCourseInfo.getShowDurations();
        // A non-empty list takes precedence over the single showDuration string, even if all its
        // entries are empty.
        if (null != showDurations && showDurations.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            // Non-empty entries are joined with newlines, so ["Mon 9:00", "Wed 9:00"] becomes "Mon
            // 9:00\nWed 9:00" and shows as two lines.
            for (int i = 0; i < showDurations.size(); i++) {
                if (!TextUtils.isEmpty(showDurations.get(i))) {
                    stringBuilder.append(showDurations.get(i));
                    if (i != showDurations.size() - 1) {
                        stringBuilder.append("\n");
                    }
                }
            }
            String description = stringBuilder.toString();
            tvDataDescription.setText(description);
        } else {
            tvDataDescription.setText(mCourseInfo.getShowDuration());
        }


        String isReturn = mCourseInfo.getIsReturn();
        // The undo image appears for any non-empty value other than "1"; an empty value and "1"
        // both hide it.
        if (!TextUtils.isEmpty(isReturn) && !"1".equals(isReturn)) {
            ivImageUndo.setVisibility(View.VISIBLE);
        } else {
            ivImageUndo.setVisibility(View.GONE);
        }

        String isNewCourse = mCourseInfo.getIsNewCourse();
        if (!TextUtils.isEmpty(isNewCourse) && "1".equals(isNewCourse)) {
            ivIsNewCourse.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space so the layout does not shift when
            // the flag is cleared after a tap.
            ivIsNewCourse.setVisibility(View.INVISIBLE);
        }
    }

    private void setTeacherInfos() {
        // The row is recycled, so teachers from a previous binding must be removed before new ones
        // are added.
        llTeacherInfos.removeAllViews();

        if (mCourseInfo.getTeachers() != null) {
            for (int j = 0; j < mCourseInfo.getTeachers().size(); j++) {
                TeacherInfo teacherInfo = mCourseInfo.getTeachers().get(j);

                // Inflated with no parent, so the view gets its layout params from addView below;
                // the cast to LinearLayout.LayoutParams on the next lines depends on addView
                // running first.
                RelativeLayout view = (RelativeLayout) LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.view_my_course_teacher_name_and_portrait, null);
                llTeacherInfos.addView(view);

                // Every portrait after the first gets a left gap of 12dp on tablets or 8dp on
                // phones; the first stays flush with the container.
                if (j != 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(XesDensityUtils.dp2px(DeviceUtils.isTablet(mContext) ? 12 : 8), 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                }

                CircleImageView civPortrait = view.findViewById(R.id.civ_portrait);
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvContent = view.findViewById(R.id.tv_content);

                ImageLoader.with(ContextUtil.getContext())
                        .load(teacherInfo.getImgUrl())
                        .placeHolder(R.drawable.ic_default_head_square)
                        .error(R.drawable.ic_default_head_square)
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(civPortrait);
                tvTitle.setText(teacherInfo.getTitle());
                tvContent.setText(teacherInfo.getContent());
            }
        }
    }

    private void setLiveStatus() {
        PromptEntity prompt = mCourseInfo.getPrompt();
        // No prompt hides the whole status strip; otherwise it is shown here and individual prompt
        // types may hide it again.
        if (prompt == null) {
            rlCourseStatusLive.setVisibility(View.GONE);
            return;
        }
        rlCourseStatusLive.setVisibility(View.VISIBLE);
        String s = prompt.getType();
        // Types "1" and "5" show plain text only: orange for "5", blue for "1", with no button and
        // no live animation.
        if ("1".equals(s) || "5".equals(s)) {
            tvCourseStatusBtn.setVisibility(View.GONE);
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            if ("5".equals(s)) {
                tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_ff8f10));
            } else {
                tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.color_FF2987FD));
            }
            // Type "14" courses and "5" prompts load the icon from the prompt's URL; other "1"
            // prompts use the fixed next-course drawable sized for tablet or phone.
            if ("14".equals(mCourseInfo.getType())) {
                setTvCourseStatusText(prompt.getIconUrl());
            } else {
                if ("5".equals(s)) {
                    setTvCourseStatusText(prompt.getIconUrl());
                } else {
                    tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(
                            DeviceUtils.isTablet(mContext) ? R.drawable.study_next_course_tablet_1_5_icon : R.drawable.study_next_course_icon,
                            0, 0, 0);
                    // With the fixed icon and no tips text, the strip would show an icon alone, so
                    // it is hidden entirely.
                    if (TextUtils.isEmpty(prompt.getTips())) {
                        rlCourseStatusLive.setVisibility(View.GONE);
                    }
                }
            }
        } else if ("2".equals(s)) {
            llCourseStatus.setVisibility(View.VISIBLE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_eb002a));

            ivLivingIcon.setImageAssetsFolder("live_course_lottie/images");
            ivLivingIcon.setAnimation("live_course_lottie/data.json");
            ivLivingIcon.setRepeatMode(ValueAnimator.REVERSE);
            ivLivingIcon.setRepeatCount(ValueAnimator.INFINITE);
            ivLivingIcon.playAnimation();

            // Clears any icon left on the text by an earlier binding of this recycled row.
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(prompt.getButton())) {
                tvCourseStatusBtn.setVisibility(View.GONE);
            } else {
                BuryUtil.show(R.string.show_03_92_011,
                        UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                        mCourseInfo.getSubjectId(),
                        UserBll.getInstance().getMyUserInfoEntity().getRole(),
                        prompt.getButton(),
                        prompt.getPlanId());
                tvCourseStatusBtn.setVisibility(View.VISIBLE);
                tvCourseStatusBtn.setText(prompt.getButton());
                tvCourseStatusBtn.setBackgroundResource(R.drawable.shape_corners_45dp_solid_eb002a);
                tvCourseStatusBtn.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));
                tvCourseStatusBtn.setOnClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        // jumpType 1 opens the course action directly; any other value goes
                        // through the video-permission check first.
                        if (mCourseInfo.getJumpType() == 1) {
                            MoudleActionMgr.start(mCourseInfo.getAction(), mContext, null);
                        } else {
                            // When canSeeVideo returns true the screen opens at once; otherwise it
                            // opens only if the callback later reports true, in which case the
                            // mobile-data alert flag is turned off before jumping.
                            boolean canSee = AppBll.getInstance().canSeeVideo(new AppBll.OnSelectListener() {
                                @Override
                                public void onSelect(boolean isFreeFlow) {
                                    if (isFreeFlow) {
                                        AppBll.getInstance().getAppInfoEntity().setNotificationMobileAlert(false);
                                        jumpLiveVideo();
                                    }
                                }
                            });
                            if (canSee) {
                                jumpLiveVideo();
                            }
                        }
                    }
                });
            }
        } else if ("3".equals(s)) {
            llCourseStatus.setVisibility(View.VISIBLE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.studycenter_color_eb002a));

            ivLivingIcon.setImageAssetsFolder("live_course_lottie/images");
            ivLivingIcon.setAnimation("live_course_lottie/data.json");
            ivLivingIcon.setRepeatMode(ValueAnimator.REVERSE);
            ivLivingIcon.setRepeatCount(ValueAnimator.INFINITE);
            ivLivingIcon.playAnimation();
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (TextUtils.isEmpty(prompt.getButton())) {
                tvCourseStatusBtn.setVisibility(View.GONE);
            } else {
                tvCourseStatusBtn.setVisibility(View.VISIBLE);
                tvCourseStatusBtn.setText(prompt.getButton());
                tvCourseStatusBtn.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
                tvCourseStatusBtn.setBackgroundResource(0);
                // The listener is cleared explicitly because a recycled row may still carry the
                // live-button listener set by a type "2" binding.
                tvCourseStatusBtn.setOnClickListener(null);
            }
        } else if ("4".equals(s)) {
            tvCourseStatusBtn.setVisibility(View.GONE);
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.VISIBLE);
            tvCourseStatusText.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
            setTvCourseStatusText(prompt.getIconUrl());
        } else {
            // An unknown or null prompt type hides the strip and returns before the tips text is
            // set.
            llCourseStatus.setVisibility(View.GONE);
            tvCourseStatusText.setVisibility(View.GONE);
            rlCourseStatusLive.setVisibility(View.GONE);
            return;
        }
        // Every prompt type handled above ends here, so the tips text is set after colors and
        // icons are chosen.
        tvCourseStatusText.setText(prompt.getTips());
    }

    /**
     * 设置状态文字左侧图标，高度不超过父布局
     *
     * @param iconUrl 图标地址
     */
    private void setTvCourseStatusText(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Captures the item bound at request time; the callbacks compare it with mCourseInfo
            // and drop the result if the row has since been rebound to another course.
            final CourseInfo boundInfo = mCourseInfo;
            ImageLoader.with(mContext)
                    .load(iconUrl)
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (tvCourseStatusText == null || mCourseInfo != boundInfo) {
                                return;
                            }
                            ViewParent viewParent = tvCourseStatusText.getParent();
                            if (viewParent instanceof View) {
                                View parentView = (View) viewParent;
                                // Measuring with 0 specs (unspecified) gives the parent's natural
                                // height, which is used as the icon's height cap even before
                                // layout has happened.
                                parentView.measure(0, 0);
                                int height = parentView.getMeasuredHeight();
                                if (height != 0) {
                                    int imgWidth = drawable.getIntrinsicWidth();
                                    int imgHeight = drawable.getIntrinsicHeight();
                                    int width = imgWidth;
                                    float fixWidth = height;
                                    // Taller icons are scaled down keeping the aspect ratio: with
                                    // a 40px parent, a 60x90 image becomes 26x40 (60 × 40/90,
                                    // truncated); a 30x20 image fits and keeps 30x20.
                                    if (imgHeight > fixWidth) {
                                        width = (int) (imgWidth * (height / (float) imgHeight));
                                    }
                                    drawable.setBounds(0, 0, width, Math.min(imgHeight, height));
                                    tvCourseStatusText.setCompoundDrawables(drawable, null, null, null);
                                } else {
                                    tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                }
                            } else {
                                tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (tvCourseStatusText == null || mCourseInfo != boundInfo) {
                                return;
                            }
                            // A failed load clears any icon so that an earlier binding's icon does
                            // not remain beside the new text.
                            tvCourseStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    });
        }
    }

    private void jumpLiveVideo() {
        // The whole bound course is passed as JSON under the "courseId"-free key "courseInfo" for
        // the transfer screen to read.
        String data = JsonUtil.objectToJson(mCourseInfo);
        Intent intent = new Intent();
        intent.setClass(mContext, PlanLiveVideoTransferActivity.class);
        intent.putExtra("courseInfo", data);
        mContext.startActivity(intent);
        // Mirrors the row tap: entering the live class also clears the local new flag and its
        // badge.
        ivIsNewCourse.setVisibility(View.INVISIBLE);
        mCourseInfo.setIsNewCourse("0");

        BuryUtil.click(R.string.click_03_92_011,
                UserBll.getInstance().getMyUserInfoEntity().getGradeCode(),
                mCourseInfo.getSubjectId(),
                mCourseInfo.getCourseId(),
                mCourseInfo.getCourseStatus(),
                mCourseInfo.getType(),
                UserBll.getInstance().getMyUserInfoEntity().getRole(),
                mCourseInfo == null || mCourseInfo.getPrompt() == null ? "" : mCourseInfo.getPrompt().getButton(),
                mCourseInfo == null || mCourseInfo.getPrompt() == null ? "" : mCourseInfo.getPrompt().getPlanId(),
                UserBll.getInstance().getMyUserInfoEntity().getStuId()
        );
    }

    /**
     * Returns false for an empty value or "0" and true for any other string.
     */
    private boolean isBigClass(String publicLive) {
        if (TextUtils.isEmpty(publicLive) || "0".equals(publicLive)) {
            return false;
        }
        return true;
    }
}
