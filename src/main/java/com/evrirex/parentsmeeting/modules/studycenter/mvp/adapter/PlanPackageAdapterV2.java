/*
 * RecyclerView adapter that binds plan-detail rows by item type: type 7 rows show a package header
 * with an optional term badge, type 0 rows show a full lesson card, and type 3 rows show only a
 * deleted-course tip. Lesson cards are built step by step: title badges, divider, margins and date
 * header, time flag, prompt state, a quick-action button and a task area. setNewData caches the
 * day of the last non-type-3 row in mLastDay, and setCourseLP compares against it to tint cards.
 * Task clicks from each card come back to this adapter and are forwarded to one external listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanCourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Prompt;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.UIDataMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.StudyTaskItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表 课程包adapter
 */
public class PlanPackageAdapterV2 extends PlanAdapterV2 {
    /**
     * Receives task clicks forwarded by onTaskClick; while it is null those clicks are dropped.
     */
    private StudyTaskItem.OnTaskClickListener mOnTaskClickListener;
    /**
     * Width handed to every StudyTaskItem, computed once when the adapter is built as screen width
     * minus 62dp.
     */
    private int mStandardTaskViewWidth = UIDataMgr.getScreenWidth() - XesDensityUtils.dp2px(62);
    /** 每组子Item数量 */
    private ArrayList<Integer> mCourseSizeList;
    /**
     * Day of the last row that is not type 3; only setNewData recomputes it, and setCourseLP reads
     * it on every bind.
     */
    private String mLastDay;

    /**
     * The caller's size list is kept by reference, so later changes to it change which rows lose
     * their top margin; only view type 7 gets its layout registered here.
     */
    public PlanPackageAdapterV2(ArrayList<Integer> mCourseSizeList, List<PlanDetailInfo> data) {
        super(data);
        this.mCourseSizeList = mCourseSizeList;
        addItemType(7, R.layout.item_plan_list_live_video_package);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlanDetailInfo item) {
        // Types not listed fall to default and get no binding in this adapter.
        switch (item.getItemType()) {
            case 0:
                bindLiveVideoView(helper, item);
                break;
            case 7:
                bindLivePackageView(helper, item);
                break;
            case 3:
                // A type 3 row shows only the deletion tip text.
                helper.setText(R.id.tv_course_has_del, item.getCourseDelTip());
                break;
            default:
                break;
        }
    }

    /**
     * 设置课程包数据
     */
    private void bindLivePackageView(BaseViewHolder helper, PlanDetailInfo item) {
        // With no course info the method returns before touching any view, so a recycled holder
        // keeps its previous title and description.
        PlanCourseInfo info = item.getCourseInfo();
        if (info == null) {
            return;
        }
        String iconText = item.getCourseInfo().getTermName();
        //课程名称
        SpannableStringBuilder titleStr = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(iconText)) {
            // The badge is added only when the term name is non-empty and the stroke drawable was
            // created; otherwise the title is just the course name.
            Drawable drawable = BusinessUtils.createStrokeDrawable(iconText, Color.parseColor("#FFFFFF"), Color.parseColor("#E02727"));
            if (drawable != null) {
                titleStr.append(getSpannableString(new RealVericalImageSpanImageSpan(drawable)));
            }
        }
        String courseName = info.getCourseName();
        if (!TextUtils.isEmpty(courseName)) {
            titleStr.append(courseName);
        }
        ((TextView) helper.getView(R.id.tv_package_title)).setText(titleStr);

        //数据说明
        String courseDescription = info.getCourseDescription();
        // An empty description leaves the TextView's current text as it is.
        if (!TextUtils.isEmpty(courseDescription)) {
            ((TextView) helper.getView(R.id.tv_package_data_description)).setText(courseDescription);
        }
    }


    /**
     * 设置课程正文数据
     */
    private void bindLiveVideoView(final BaseViewHolder helper, final PlanDetailInfo item) {
        // Rows whose type is "12" fire a show event with the course id on every bind, including
        // rebinds after scrolling.
        if ("12".equals(item.getType())) {
            XrsBury.showBury(UIUtil.getString(R.string.show_03_90_009), item.getCourseId());
        }
        // 设置标题
        setPlanName(helper, item);

        // The title is set first, then the divider, layout, time flag, time and prompt, and params
        // are built before setQuick and setTaskUI, which both take them.
        setDivider(helper);

        //设置容器相关
        setCourseLP(helper, item);

        setTimeFlagStyle(helper, item);

        setTime(helper, item);

        //设置提示相关
        setPrompt(helper, item);

        //设置跳转及埋点需要的参数
        String params = setJsonParams(item);

        //设置去完成的UI和数据
        setQuick(params, helper, item);

        //标准任务、其他任务UI
        setTaskUI(params, item.getStudyTask(), helper);
    }

    /**
     * Turns the row into one JSON string that is shared by the quick button and the task item.
     */
    private String setJsonParams(PlanDetailInfo item) {
        JsonParamAction info = JsonParamConverter.convertToJsonParam(item);
        return GsonUtil.toJson(info);
    }


    private void setDivider(BaseViewHolder helper) {
        int adapterPosition = helper.getAdapterPosition();
        // setGone's flag means visible, so the header divider shows only at adapter position 1 and
        // is GONE everywhere else.
        helper.setGone(R.id.item_header_divider, adapterPosition == 1);
    }

    /**
     * 设置课程头部标题
     */
    private void setPlanName(BaseViewHolder helper, PlanDetailInfo item) {
        // Two specific label texts get fixed colour pairs drawn with
        // RealVericalImageSpanImageSpan. Any other non-empty label gets a third colour pair and a
        // VericalImageSpan. The plan number, followed by a space, and then the plan name come
        // after the badge.
        final String iconText = item.getIconText();
        String planNum = item.getPlanNum();
        String planName = item.getPlanName();
        final SpannableStringBuilder titleStr = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(iconText)) {
            if (iconText.equals("已调讲")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_9cb1d0), UIUtil.getColor(R.color.COLOR_FFFFFF));
                titleStr.append(getSpannableString(new RealVericalImageSpanImageSpan(drawable)));
            } else if (iconText.equals("考试")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
                titleStr.append(getSpannableString(new RealVericalImageSpanImageSpan(drawable)));
            } else if (!TextUtils.isEmpty(iconText)) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_60637E), UIUtil.getColor(R.color.COLOR_FFFFFF));
                titleStr.append(getSpannableString(new VericalImageSpan(drawable)));
            }
        }

        if (!TextUtils.isEmpty(planNum)) {
            titleStr.append(planNum).append(" ");
        }

        if (!TextUtils.isEmpty(planName)) {
            titleStr.append(planName);
        }
        ((TextView) helper.getView(R.id.tv_title)).setText(titleStr);
    }

    /**
     * 设置时间区域UI
     */
    private void setTimeFlagStyle(BaseViewHolder helper, PlanDetailInfo item) {
        // Only the value "1" gives the red flag and darker tip text; null or any other value gives
        // the grey style.
        if (TextUtils.equals("1", item.getHighLight())) {
            helper.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_e02727);
            helper.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_212831));
        } else {
            helper.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_878e9a);
            helper.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_87879a));
        }
    }

    /**
     * 设置item父容器相关数据
     */
    private void setCourseLP(BaseViewHolder helper, PlanDetailInfo item) {
        // The position decides both whether the date header repeats and which top margin the card
        // gets.
        int adapterPosition = helper.getAdapterPosition();
        // 课程卡片
        ViewGroup courseLayout = helper.getView(R.id.rl_content_card);
        LinearLayout.LayoutParams courseLP = (LinearLayout.LayoutParams) courseLayout.getLayoutParams();
        // Type "2" cards sit 12dp from the left and all other cards 25dp, so type "2" rows line up
        // further out.
        if (TextUtils.equals(item.getType(), "2")) {
            courseLP.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            courseLP.leftMargin = XesDensityUtils.dp2px(25);
        }
        courseLayout.setLayoutParams(courseLP);

        // 设置背景色
        if (!TextUtils.equals(item.getType(), "2") && TextUtils.equals(item.getDay(), mLastDay)) {
            helper.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.studycenter_color_F7F7F8));
        } else {
            helper.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.transparent));
        }

        View courseItem = helper.getView(R.id.ll_course_item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) courseItem.getLayoutParams();
        // The date header is hidden and the top margin is 0 for type "2", for a row with the same
        // day as the row above it, or for a row with no day. Position 0 is never compared with a
        // previous row.
        if (TextUtils.equals(item.getType(), "2") ||
                (adapterPosition != 0 && TextUtils.equals(item.getDay(), mData.get(adapterPosition - 1).getDay())) || //与上一条日期相同
                TextUtils.isEmpty(item.getDay())) {//没有日期
            helper.setGone(R.id.ll_date, false);
            lp.topMargin = 0;
        } else {
            helper.setVisible(R.id.ll_date, true);
            helper.setText(R.id.tv_tip, item.getDay());
            // 有日期的如果与上一个数据的卡片能合并（没有上间距），则终止循环；否则设置上间距。
            lp.topMargin = XesDensityUtils.dp2px(12);

            //如果是第一个则不加 上间距
            if (adapterPosition == 1) {
                lp.topMargin = 0;
            } else {
                // Each group adds its own size plus one row. The position 1 + i + (sum of sizes up
                // to group i) + 1 is the first position after group i. With sizes [3, 2] the
                // targets are 5 and 8, so dated rows there get 0 top margin and other dated rows
                // keep 12dp.
                int totalSize = 0;
                for (int i = 0; i < mCourseSizeList.size(); i++) {
                    int size = mCourseSizeList.get(i);
                    totalSize += size;
                    if (adapterPosition == (1 + i + totalSize + 1)) {
                        lp.topMargin = 0;
                        break;
                    }
                }
            }
        }
        // The margin is set again on every bind because recycled views keep the LayoutParams of
        // their last row.
        courseItem.setLayoutParams(lp);
    }

    /**
     * 设置时间相关数据
     */
    private void setTime(BaseViewHolder helper, PlanDetailInfo item) {
        // The time line is shown only for a non-empty description and is GONE otherwise, so it
        // takes no space.
        if (!TextUtils.isEmpty(item.getPlanDescription())) {
            helper.setVisible(R.id.tv_time, true);
            helper.setText(R.id.tv_time, item.getPlanDescription());
        } else {
            helper.setGone(R.id.tv_time, false);
        }
    }

    /**
     * 设置快捷完成数据及状态变化
     */
    private void setQuick(final String params, final BaseViewHolder helper, final PlanDetailInfo item) {
        // A null quick object hides the whole quick area. Show value "2" gives an active button,
        // "1" a greyed button, and anything else hides only the button while its parent stays
        // visible.
        if (item.getQuick() != null) {
            helper.setGone(R.id.ll_quick_parent, true);
            if ("2".equals(item.getQuick().getShow())) {
                helper.setVisible(R.id.tv_quick, true);
                helper.setText(R.id.tv_quick, item.getQuick().getButtonText());
                helper.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.COLOR_FFFFFF));
                helper.setBackgroundRes(R.id.tv_quick, R.drawable.ic_studycenter_quick);
                // On each click the stored params are decoded again and status, rstatus, dataInfo
                // and mid are overlaid from the quick object. The action is then launched with
                // mContext cast to Activity, and a click event is logged with the holder's
                // position at click time.
                RxViewUtils.clicks(helper.getView(R.id.tv_quick), new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Parsing a fresh copy per click means the fields set below never change
                        // the shared params string.
                        JsonParamAction info = GsonUtil.getGson().fromJson(params, JsonParamAction.class);
                        info.setStatus(item.getQuick().getStatus());
                        info.setRstatus(item.getQuick().getRstatus());
                        info.setDataInfo(item.getQuick().getDataInfo());
                        info.setMid(item.getQuick().getMid());
                        //去完成
                        MoudleActionMgr.start(item.getQuick().getAction(), (Activity) mContext, GsonUtil.getGson().toJson(info));
                        //bury
                        BuryUtil.click(R.string.study_click_03_29_001, item.getGradeId(), item.getSubjectId(), item.getCourseId(),
                                item.getClassId(), item.getPlanId(), "", helper.getAdapterPosition(), item.getQuick().getCode(), "3", item.getQuick().getTips(), item.getQuick().getStatus(), "");
                    }
                });
            } else if ("1".equals(item.getQuick().getShow())) {
                // Removes any click listener left from an earlier binding of this recycled view,
                // so the greyed button does nothing.
                helper.getView(R.id.tv_quick).setOnClickListener(null);
                helper.setVisible(R.id.tv_quick, true);
                helper.setText(R.id.tv_quick, item.getQuick().getButtonText());
                helper.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.studycenter_color_dadde3));
                helper.setBackgroundRes(R.id.tv_quick, R.drawable.sc_quick_btn_disable);
            } else {
                helper.setGone(R.id.tv_quick, false);
            }
        } else {
            helper.setGone(R.id.ll_quick_parent, false);
        }
    }

    /**
     * 课程右上提示相关
     */
    private void setPrompt(BaseViewHolder helper, PlanDetailInfo item) {
        // A null prompt hides both the state label and the lock icon. A non-empty tip shows the
        // label with the living icon hidden by default. Types "1", "5" and "6" are grey, "2" is
        // red with the animated living icon, and any other type hides the label.
        Prompt promptInfo = item.getPrompt();
        if (promptInfo != null) {
            if (!TextUtils.isEmpty(promptInfo.getTip())) {
                helper.setVisible(R.id.ll_schedule_course_state, true);
                helper.setText(R.id.tv_schedule_course_state, promptInfo.getTip());
                helper.setGone(R.id.ll_schedule_living_icon, false);
                if ("1".equals(promptInfo.getType()) || "5".equals(promptInfo.getType())) {
                    helper.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_87879a));
                } else if ("2".equals(promptInfo.getType())) {
                    //直播中
                    helper.setVisible(R.id.ll_schedule_living_icon, true);
                    // The animation is loaded from assets on every bind and loops forever,
                    // reversing direction at the end of each cycle.
                    LottieAnimationView iconIv = (LottieAnimationView) helper.getView(R.id.iv_schedule_course_living);
                    iconIv.setImageAssetsFolder("live_course_lottie/images");
                    iconIv.setAnimation("live_course_lottie/data.json");
                    iconIv.setRepeatMode(ValueAnimator.REVERSE);
                    iconIv.setRepeatCount(ValueAnimator.INFINITE);
                    iconIv.playAnimation();
                    helper.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_eb002a));
                } else if ("6".equals(promptInfo.getType())) {
                    helper.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_87879a));
                    helper.setGone(R.id.ll_schedule_course_state, true);
                } else {
                    helper.setGone(R.id.ll_schedule_course_state, false);
                }
            } else {
                helper.setGone(R.id.ll_schedule_course_state, false);
            }

            //课程锁
            TextView tvTip = helper.getView(R.id.tv_tip);
            // tv_tip is the date text that setCourseLP fills in. Its start margin shrinks to 6dp
            // when the lock icon is shown for type "6" and is 12dp otherwise.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvTip.getLayoutParams();
            if ("6".equals(promptInfo.getType())) {
                helper.setGone(R.id.iv_lock, true);
                lp.setMarginStart(XesDensityUtils.dp2px(6));
            } else {
                helper.setGone(R.id.iv_lock, false);
                lp.setMarginStart(XesDensityUtils.dp2px(12));
            }
            tvTip.setLayoutParams(lp);
        } else {
            helper.setGone(R.id.ll_schedule_course_state, false);
            helper.setGone(R.id.iv_lock, false);
        }
    }

    /**
     * The span covers indices 0 and 1 of the three-character string, so those two characters are
     * drawn as the badge image and the trailing space separates it from the text that follows.
     */
    private SpannableString getSpannableString(ImageSpan imageSpan) {
        SpannableString mSpannableString = new SpannableString("xk ");
        mSpannableString.setSpan(imageSpan, 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

    /**
     * 任务UI设置
     */
    private void setTaskUI(String params, StudyTaskInfo studyTask, BaseViewHolder helper) {
        // The task area is hidden first and shown again below only when there is at least one
        // task.
        helper.setGone(R.id.ll_task, false);
        LinearLayout llTask = helper.getView(R.id.ll_task);
        StudyTaskItem studyTaskItem = helper.getView(R.id.study_task);

        if (studyTask != null) {
            // The task area is shown when at least one of the standard and the other task lists
            // is non-empty. Otherwise it stays gone.
            if (XesEmptyUtils.isNotEmpty(studyTask.getStandard())
                    || XesEmptyUtils.isNotEmpty(studyTask.getOther())) {
                llTask.setVisibility(View.VISIBLE);
                // The StudyTaskItem is configured fully before it is made visible to the user.
                studyTaskItem.setFromType("3", "3");
                int adapterPosition = helper.getAdapterPosition();
                // params, width and position go to the task item on each bind, so the position
                // reflects the holder's current place in the list.
                studyTaskItem.setData(params, (Activity) mContext, studyTask.getStandard(), studyTask.getOther(), mStandardTaskViewWidth, adapterPosition);
                // The adapter registers itself as the listener, so task clicks pass through
                // onTaskClick to mOnTaskClickListener.
                studyTaskItem.setOnTaskClickListener(this);
                // Section 1 takes the standard list and section 2 the other list; the flag passed
                // is true when that list is empty.
                studyTaskItem.setTaskVisibility(1, XesEmptyUtils.isEmpty(studyTask.getStandard()));
                studyTaskItem.setTaskVisibility(2, XesEmptyUtils.isEmpty(studyTask.getOther()));
            } else {
                llTask.setVisibility(View.GONE);
            }
        } else {
            llTask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskClick(int position) {
        // With no listener set, task clicks are ignored rather than raising an error.
        if (null == mOnTaskClickListener) {
            return;
        }
        mOnTaskClickListener.onTaskClick(position);
    }

    @Override
    public void setOnTaskClickListener(StudyTaskItem.OnTaskClickListener onTaskClickListener) {
        // Replaces any earlier listener; passing null turns forwarding off.
        mOnTaskClickListener = onTaskClickListener;
    }


    @Override
    public void setNewData(List<PlanDetailInfo> data) {
        // mLastDay is computed only after super has stored the new list. The extra notify makes
        // rows rebind with the new value.
        super.setNewData(data);
        //更新最后一天
        mLastDay = getLastDay(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Walks back from index by recursion, skipping type 3 rows. For types [0, 7, 3, 3] and index
     * 3, the walk skips 3 and 2 and returns row 1's day, since type 7 rows are not skipped. It
     * returns "" for an index below 0, an empty list or a null item.
     */
    private String getLastDay(int index) {
        if (index < 0) {
            return "";
        }
        if (getItemViewType(index) == 3) {
            return getLastDay(index - 1);
        } else {
            PlanDetailInfo planDetailInfo = getItem(index);
            if (planDetailInfo == null) {
                return "";
            } else {
                return planDetailInfo.getDay();
            }
        }
    }

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }

}
