/*
 * Binds a study-plan list of two row kinds to a RecyclerView: kind 3 shows only a course-deleted
 * tip, and kind 0 is a full live-course card. For each card, bindLiveVideoView runs a fixed chain
 * of setters for title, date header, highlight, description, prompt, quick button and study tasks.
 * One JSON parameter string is built per card and shared by the quick button and the task view.
 * setNewData computes mLastDay, the day of the last non-tip row, which setCourseLP then reads to
 * shade that day's cards. Task clicks from each row's StudyTaskItem go back through the adapter to
 * one external listener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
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

import java.util.List;

/**
 * Multi-type adapter whose item kind comes from PlanDetailInfo.getItemType(). It is also the
 * task-click listener of every StudyTaskItem it binds, so it can relay those clicks.
 */
public class PlanAdapterV2 extends BaseMultiItemQuickAdapter<PlanDetailInfo, BaseViewHolder> implements StudyTaskItem.OnTaskClickListener {


    /**
     * External receiver of task clicks; while null, onTaskClick drops them.
     */
    private StudyTaskItem.OnTaskClickListener mOnTaskClickListener;
    /**
     * Pixel width given to each row's StudyTaskItem; it is set once in the constructor and is the
     * same for all rows.
     */
    private int mStandardTaskViewWidth;

    /**
     * Registers the layout for each item kind; a kind with no registered layout cannot be inflated
     * by the base adapter.
     */
    public PlanAdapterV2(List<PlanDetailInfo> data) {
        super(data);
        //课表内容
        addItemType(3, R.layout.item_text_content);
        //直播课程
        addItemType(0, R.layout.item_plan_list_live_video);
        // Screen width minus a 62dp inset. For example, a 1080px screen at density 3 gives 1080 -
        // 186 = 894px.
        mStandardTaskViewWidth = UIDataMgr.getScreenWidth() - XesDensityUtils.dp2px(62);
    }


    @Override
    protected void convert(final BaseViewHolder holder, PlanDetailInfo model) {
        // Kind 3 only fills the deleted-course text, and kind 0 runs the full card binding; any
        // other kind binds nothing.
        int type = model.getItemType();
        switch (type) {
            case 3:
                holder.setText(R.id.tv_course_has_del, model.getCourseDelTip());
                break;
            case 0:
                bindLiveVideoView(holder, model);
                break;

        }

    }


    /**
     * Converts the item to its JSON-param object and serialises it once per bind, so the quick
     * button and the task view get the same string.
     */
    private String setJsonParams(PlanDetailInfo info) {
        return GsonUtil.toJson(JsonParamConverter.convertToJsonParam(info));
    }

    /**
     * 绑定直播课程Item视图
     *
     * @param holder
     * @param info
     */
    private void bindLiveVideoView(final BaseViewHolder holder, final PlanDetailInfo info) {
        // The setters run in a fixed order inside one catch, so an exception in any of them leaves
        // the rest of this row unbound and only prints the stack trace.
        try {
            if ("12".equals(info.getType())) {
                XrsBury.showBury(UIUtil.getString(R.string.show_03_90_009), info.getCourseId());
            }
            setPlanName(holder, info);
            setDivider(holder);
            setCourseLP(holder, info);
            setTimeFlagStyle(holder, info);
            setTime(holder, info);
            setPrompt(holder, info);
            // Built before setQuick and setTaskUI because both take the same string.
            String jsonParam = setJsonParams(info);
            setQuick(jsonParam, holder, info);
            setTaskUI(jsonParam, info.getStudyTask(), holder);
            //已超时且没有提示和时间描述时，隐藏时间与状态栏
            if (info.getIsExceedTime() == 1) {
                // The time-and-state bar is hidden only when all three hold: the item is over
                // time, there is no prompt tip, and there is no plan description. For example,
                // isExceedTime 1, prompt null and an empty description hide it; any description
                // keeps it shown.
                if ((info.getPrompt() == null) || (info.getPrompt() != null && TextUtils.isEmpty(info.getPrompt().getTip()))) {
                    if (TextUtils.isEmpty(info.getPlanDescription())) {
                        holder.setGone(R.id.ll_time_and_state, false);
                    } else {
                        holder.setGone(R.id.ll_time_and_state, true);

                    }
                } else {
                    holder.setGone(R.id.ll_time_and_state, true);

                }
            } else {
                holder.setGone(R.id.ll_time_and_state, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 仅第一个 item 展示顶部分割线
     *
     * @param holder
     */
    private void setDivider(BaseViewHolder holder) {
        // setGone with true makes the view visible and false makes it GONE, so only the row at
        // adapter position 0 keeps the divider.
        holder.setGone(R.id.item_header_divider, holder.getAdapterPosition() == 0);
    }

    /**
     * Builds the title as an optional badge image, then the plan number followed by a space, then
     * the plan name; each part is skipped when its string is empty.
     */
    private void setPlanName(BaseViewHolder holder, PlanDetailInfo info) {

        String iconText = info.getIconText();
        String planNum = info.getPlanNum();
        String planName = info.getPlanName();

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(iconText)) {
            // Each icon text gets its own badge colours: the two named labels use fixed colours,
            // and every other non-empty text uses the default grey pair with the plain
            // vertical-centred span class.
            if (iconText.equals("已调讲")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_9cb1d0), UIUtil.getColor(R.color.COLOR_FFFFFF));
                SpannableString spannableString = getSpannableString(new RealVericalImageSpanImageSpan(drawable));
                stringBuilder.append(spannableString);
            } else if (iconText.equals("考试")) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, Color.parseColor("#DCAF80"), Color.parseColor("#FFFFFF"));
                SpannableString spannableString = getSpannableString(new RealVericalImageSpanImageSpan(drawable));
                stringBuilder.append(spannableString);
            } else if (!TextUtils.isEmpty(iconText)) {
                Drawable drawable = BusinessUtils.createDrawable(iconText, UIUtil.getColor(R.color.studycenter_color_60637E), UIUtil.getColor(R.color.COLOR_FFFFFF));
                SpannableString spannableString = getSpannableString(new VericalImageSpan(drawable));
                stringBuilder.append(spannableString);
            }
        }

        if (!TextUtils.isEmpty(planNum)) {
            stringBuilder.append(planNum).append(" ");
        }

        if (!TextUtils.isEmpty(planName)) {
            stringBuilder.append(planName);
        }
        TextView textView = holder.getView(R.id.tv_title);
        // The builder holds ImageSpans, so it is set as styled text, not as a plain string.
        textView.setText(stringBuilder);
    }

    private void setTimeFlagStyle(BaseViewHolder holder, PlanDetailInfo info) {

        // Only a highlight value of "1" gets the red flag and dark date text; null or any other
        // value gets the grey style.
        if (TextUtils.equals("1", info.getHighLight())) {
            holder.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_e02727);
            holder.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_212831));
        } else {
            holder.setBackgroundRes(R.id.view_time_flag, R.drawable.shape_corners_1dp_solid_878e9a);
            holder.setTextColor(R.id.tv_tip, UIUtil.getColor(R.color.studycenter_color_87879a));
        }
    }

    /**
     * Sets the card inset, the same-day shading and the date header, all from the item type and
     * its day compared with other rows.
     */
    private void setCourseLP(BaseViewHolder holder, PlanDetailInfo info) {

        int adapterPosition = holder.getAdapterPosition();

        ViewGroup vCard = holder.getView(R.id.rl_content_card);
        LinearLayout.LayoutParams vCardLp = (LinearLayout.LayoutParams) vCard.getLayoutParams();

        // Type "2" items sit further left (12dp instead of 25dp) and never get the date header or
        // shading below.
        if (TextUtils.equals(info.getType(), "2")) {
            vCardLp.leftMargin = XesDensityUtils.dp2px(12);
        } else {
            vCardLp.leftMargin = XesDensityUtils.dp2px(25);
        }
          vCard.setLayoutParams(vCardLp);

        // Shades the card when its day equals mLastDay, the day of the last non-tip row. mLastDay
        // is only set in setNewData and is null before that call.
        if (!TextUtils.equals(info.getType(), "2") && TextUtils.equals(info.getDay(), mLastDay)) {
            holder.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.studycenter_color_F7F7F8));
        } else {
            holder.setBackgroundColor(R.id.ll_course_item, UIUtil.getColor(R.color.transparent));
        }

        View vLiveItem = holder.getView(R.id.ll_course_item);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) vLiveItem.getLayoutParams();

        // A date header opens each run of rows with the same day: it appears at position 0 or when
        // the previous row's day differs, but never for type "2" or an empty day. The previous row
        // may be a tip row, whose day then decides.
        if (!TextUtils.equals(info.getType(), "2") && (adapterPosition == 0 || !TextUtils.equals(info.getDay(), mData.get(adapterPosition - 1).getDay())) && !TextUtils.isEmpty(info.getDay())) {
            holder.setVisible(R.id.ll_date, true);
            holder.setText(R.id.tv_tip, info.getDay());

            // The first header sits flush at the top, and later headers get 12dp of space above
            // them to separate the day groups.
            if (adapterPosition == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = XesDensityUtils.dp2px(12);
            }
        } else {
            // The margin is reset to 0 here because view holders are reused, and a recycled row
            // could still carry the 12dp header margin.
            holder.setGone(R.id.ll_date, false);
            lp.topMargin = 0;
        }
        vLiveItem.setLayoutParams(lp);
    }

    private void setTime(BaseViewHolder holder, PlanDetailInfo info) {
        if (!TextUtils.isEmpty(info.getPlanDescription())) {
            holder.setVisible(R.id.tv_time, true);
            holder.setText(R.id.tv_time, info.getPlanDescription());
        } else {
            holder.setGone(R.id.tv_time, false);
        }
    }

    /**
     * The quick area is shown whenever a quick object exists. Show "2" gives an active button,
     * show "1" a disabled one, and any other value hides only the button and keeps its parent.
     */
    private void setQuick(final String jsonParam, final BaseViewHolder holder, final PlanDetailInfo info) {
        if (info.getQuick() != null) {
            holder.setGone(R.id.ll_quick_parent, true);

            if ("2".equals(info.getQuick().getShow())) {
                holder.setVisible(R.id.tv_quick, true);

                holder.setText(R.id.tv_quick, info.getQuick().getButtonText());
                holder.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.COLOR_FFFFFF));
                holder.setBackgroundRes(R.id.tv_quick, R.drawable.ic_studycenter_quick);

                // The click handler keeps this bind's jsonParam and info. It parses the string
                // into a JsonParamAction, copies the quick status fields into it, starts the
                // action with mContext cast to Activity, and then logs the click with the row
                // position.
                RxViewUtils.clicks(holder.getView(R.id.tv_quick), new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        JsonParamAction jsonParamAction = GsonUtil.getGson().fromJson(jsonParam, JsonParamAction.class);

                        jsonParamAction.setStatus(info.getQuick().getStatus());
                        jsonParamAction.setRstatus(info.getQuick().getRstatus());
                        jsonParamAction.setDataInfo(info.getQuick().getDataInfo());
                        jsonParamAction.setMid(info.getQuick().getMid());
                        MoudleActionMgr.start(info.getQuick().getAction(), (Activity) mContext, GsonUtil.getGson().toJson(jsonParamAction));
                        BuryUtil.click(R.string.study_click_03_29_001,
                                info.getGradeId(), info.getSubjectId(), info.getCourseId(),
                                info.getClassId(), info.getPlanId(),
                                "", holder.getAdapterPosition(),
                                info.getQuick().getCode(), "3",
                                info.getQuick().getTips(), info.getQuick().getStatus(), "");
                    }
                });
            } else if ("1".equals(info.getQuick().getShow())) {
                // The listener is cleared because a reused holder may still carry the click
                // handler from an earlier active binding.
                holder.getView(R.id.tv_quick).setOnClickListener(null);
                holder.setVisible(R.id.tv_quick, true);

                holder.setText(R.id.tv_quick, info.getQuick().getButtonText());
                holder.setTextColor(R.id.tv_quick, UIUtil.getColor(R.color.studycenter_color_dadde3));
                holder.setBackgroundRes(R.id.tv_quick, R.drawable.sc_quick_btn_disable);
            } else {
                holder.setGone(R.id.tv_quick, false);
            }

        } else {
            holder.setGone(R.id.ll_quick_parent, false);
        }
    }

    /**
     * The state bar shows only for a non-empty tip with prompt type 1, 2 or 5; any other type
     * hides it even when a tip exists.
     */
    private void setPrompt(BaseViewHolder holder, PlanDetailInfo info) {
        Prompt prompt = info.getPrompt();
        if (prompt != null && !TextUtils.isEmpty(prompt.getTip())) {
            //打开课程状态bar
            holder.setVisible(R.id.ll_schedule_course_state, true);
            //设置课程状态文字
            holder.setText(R.id.tv_schedule_course_state, prompt.getTip());

            // Types 1 and 5 are static grey text with the live icon hidden.
            if ("1".equals(prompt.getType()) || "5".equals(prompt.getType())) {
                holder.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_87879a));
                holder.setGone(R.id.ll_schedule_living_icon, false);
            } else if ("2".equals(prompt.getType())) {
                // Type 2 loads the bundled live animation and loops it back and forth with no end,
                // beside red text.
                holder.setVisible(R.id.ll_schedule_living_icon, true);
                LottieAnimationView liveLottie = holder.getView(R.id.iv_schedule_course_living);
                liveLottie.setImageAssetsFolder("live_course_lottie/images");
                liveLottie.setAnimation("live_course_lottie/data.json");
                liveLottie.setRepeatMode(ValueAnimator.REVERSE);
                liveLottie.setRepeatCount(ValueAnimator.INFINITE);
                liveLottie.playAnimation();

                holder.setTextColor(R.id.tv_schedule_course_state, UIUtil.getColor(R.color.studycenter_color_eb002a));
            } else {
                holder.setGone(R.id.ll_schedule_course_state, false);
            }
        } else {
            holder.setGone(R.id.ll_schedule_course_state, false);
        }
    }

    /**
     * Wraps the badge in a three-character string whose first two characters carry the image span.
     * The span draws the drawable in place of those two characters, and the third character, a
     * space, separates the badge from the title text.
     */
    private SpannableString getSpannableString(ImageSpan imageSpan) {
        SpannableString spannableString = new SpannableString("xk ");
        spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 配置学习任务视图
     */
    private void setTaskUI(String jsonParam, StudyTaskInfo studyTask, BaseViewHolder holder) {
        // The task block is hidden first and shown only when the standard or the other task list
        // is non-empty.
        holder.setGone(R.id.ll_task, false);
        // Both views are fetched before the null checks because each branch below sets the
        // visibility of llTask.
        final LinearLayout llTask = holder.getView(R.id.ll_task);
        final StudyTaskItem studyTaskItem = holder.getView(R.id.study_task);
        if (studyTask != null) {
            if (XesEmptyUtils.isNotEmpty(studyTask.getStandard()) || XesEmptyUtils.isNotEmpty(studyTask.getOther())) {
                llTask.setVisibility(View.VISIBLE);
                studyTaskItem.setFromType("3", "3");
                // Passes the shared JSON string, the host Activity, both task lists, the fixed
                // task width and the row position into the item view.
                studyTaskItem.setData(jsonParam, (Activity) mContext, studyTask.getStandard(), studyTask.getOther(), mStandardTaskViewWidth, holder.getAdapterPosition());
                // Each StudyTaskItem reports back to this adapter, which relays the click in
                // onTaskClick.
                studyTaskItem.setOnTaskClickListener(this);
                // Tells the item whether each list is empty, using 1 for the standard list and 2
                // for the other list, so each part can be shown or hidden on its own.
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
    public void onTaskClick(int standardSubjectId) {
        // Clicks that arrive before setOnTaskClickListener is called are dropped without any
        // error.
        if (mOnTaskClickListener != null) {
            mOnTaskClickListener.onTaskClick(standardSubjectId);
        }
    }

    public void setOnTaskClickListener(StudyTaskItem.OnTaskClickListener onTaskClickListener) {
        mOnTaskClickListener = onTaskClickListener;
    }

    private String mLastDay;

    /**
     * Recomputes mLastDay after replacing the data, so the shading in setCourseLP matches the new
     * list; mLastDay is computed only here.
     */
    @Override
    public void setNewData(List<PlanDetailInfo> data) {
        super.setNewData(data);
        // Starts from the last index. An empty list passes -1, which gives "".
        mLastDay = getLastDay(mData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * Walks backward past tip rows (kind 3) to the nearest card and returns its day. For example,
     * kinds [0 with day A, 0 with day B, 3] step from index 2 to index 1 and give B. It returns ""
     * if only tip rows remain or the found item is null.
     */
    private String getLastDay(int lastPositin) {
        if (lastPositin < 0) {
            return "";
        } else {
            if (getItemViewType(lastPositin) == 3) {
                return getLastDay(lastPositin - 1);
            } else {
                PlanDetailInfo lastInfo = getItem(lastPositin);
                if (lastInfo == null) {
                    return "";
                } else {
                    return lastInfo.getDay();
                }
            }
        }
    }

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }
}
