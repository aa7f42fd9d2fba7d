/*
 * Builds the classroom-task section of a study plan page from the live task list inside a
 * PlanDetailInfo. A caller stores the plan with setPlanDetailInfo, may register an
 * OnTaskClickListener, then calls init(), which rebuilds every row. In one pass, init() adds a
 * full-width row per task and decides which live or replay videos to request for preloading.
 * Encourage cards become StudyTaskCardEncourageView rows, and every other task becomes a
 * StudyTaskItemView whose clicks go to the listener. Each row added also fires an exposure
 * tracking event.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xrs.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskCardEncourageView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.StudyTaskItemView;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.OtherMoudleUtil;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassroomTaskView extends RelativeLayout {

    /**
     * Only setPlanDetailInfo assigns this, so it must be called before init(), which reads every
     * row's data from it.
     */
    private PlanDetailInfo mPlanDetailInfo;
    private LinearLayout llPlanDetailLiveTask;
    private TextView tvTitle;
    /**
     * This may be null, in which case item clicks are ignored; only non-card rows ever call it.
     */
    OnTaskClickListener onTaskClickListener;

    public ClassroomTaskView(Context context) {
        this(context, null);
    }

    public ClassroomTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassroomTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The other three constructors all chain here, so the layout is inflated once whichever one
     * the framework uses.
     */
    public ClassroomTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * This only stores the plan; nothing is shown until init() runs.
     */
    public void setPlanDetailInfo(PlanDetailInfo info) {
        mPlanDetailInfo = info;
    }

    private void initView(Context context) {
        // With this view as the root, the layout's children attach directly, so the two lookups
        // below find them.
        View.inflate(context, R.layout.layout_plan_detail_classroom_task, this);
        llPlanDetailLiveTask = findViewById(R.id.ll_plan_detail_live_task);
        tvTitle = findViewById(R.id.tv_plan_detail_live_task_title);
    }


    /**
     * init() overwrites this text, so a title set before init() does not last.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }


    public void init() {
        if (mPlanDetailInfo == null || mPlanDetailInfo.getTasks() == null || mPlanDetailInfo.getTasks().getLiveTask() == null) {
            setVisibility(GONE);
            return;
        }
        StudyTaskInfo liveTaskInfo = mPlanDetailInfo.getTasks().getLiveTask();

        // A null list hides the section, but an empty list passes and leaves only the title
        // visible with no rows.
        if (liveTaskInfo == null || liveTaskInfo.getList() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The fixed default title is used when the server gives an empty or null title.
        tvTitle.setText(TextUtils.isEmpty(liveTaskInfo.getTitle()) ? "课堂任务" : liveTaskInfo.getTitle());
        List<StudyTask> taskList = liveTaskInfo.getList();
        // 非激励卡片的任务列表
        List<StudyTask> itemTaskList = new ArrayList<>();
        // Old rows are cleared so calling init() again does not duplicate them.
        llPlanDetailLiveTask.removeAllViews();
        // Item views get this card-free list, but their index comes from the full list: for [A,
        // card, B], itemTaskList is [A, B] and B gets index 2.
        for (StudyTask task : taskList) {
            if (!StudyCenterConfig.CARD_SUBJECT.equals(task.getCode())) {
                itemTaskList.add(task);
            }
        }

        // 直播视频预加载
        NoticePreLoadLiveVideoEntity noticePreLoadLiveVideoEntity = new NoticePreLoadLiveVideoEntity();
        for (int i = 0; i < taskList.size(); i++) {
            final int currentIndex = i;
            final StudyTask studyTask = taskList.get(currentIndex);
            // Only live-type tasks are preload candidates, and they also need a versioned plan or
            // one of the listed room types. Plan type "3" is keyed by plan id alone; other plans
            // pass plan id and stuCouId. Any other rstatus value adds nothing.
            if (StudyTaskItemView.isLiveType(mPlanDetailInfo, studyTask)) {
                if (isPlanVersion() || isLiveRoomType(studyTask)) {
                    if ("3".equals(mPlanDetailInfo.getType())) {
                        if ("1".equals(studyTask.getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLecture(mPlanDetailInfo.getPlanId());
                        } else if ("2".equals(studyTask.getRstatus())) {
                            noticePreLoadLiveVideoEntity.addlectureliveback(mPlanDetailInfo.getPlanId());
                        }
                    } else {
                        if ("2".equals(studyTask.getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLiveCourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        } else if ("4".equals(studyTask.getRstatus()) || "5".equals(studyTask.getRstatus())) {
                            noticePreLoadLiveVideoEntity.addLivebackcourse(mPlanDetailInfo.getPlanId(), mPlanDetailInfo.getStuCouId());
                        }
                    }
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (StudyCenterConfig.CARD_SUBJECT.equals(studyTask.getCode())) {
                StudyTaskCardEncourageView cardView = new StudyTaskCardEncourageView(getContext());
                cardView.initViewData(mPlanDetailInfo, studyTask);
                llPlanDetailLiveTask.addView(cardView, params);
                // The card's exposure event sends the plan's ids plus the task status as "type".
                Map<String, String> map = new HashMap<>();
                map.put("class_id", mPlanDetailInfo.getClassId());
                map.put("course_id", mPlanDetailInfo.getCourseId());
                map.put("grade_id", mPlanDetailInfo.getGradeId());
                map.put("plan_id", mPlanDetailInfo.getPlanId());
                map.put("subject_id", mPlanDetailInfo.getSubjectId());
                map.put("type", studyTask.getStatus());
                XrsBury.showBury4id("show_03_140_003", map);
            } else {
                StudyTaskItemView itemView = new StudyTaskItemView(getContext());
                // The anonymous listener captures this row's studyTask, so each click reports the
                // task it was built for.
                itemView.initViewData(mPlanDetailInfo, studyTask, currentIndex, itemTaskList, new StudyTaskItemView.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (onTaskClickListener != null) {
                            onTaskClickListener.onTaskItemClick(studyTask);
                        }
                    }
                });
                llPlanDetailLiveTask.addView(itemView, params);
                BuryUtil.show(R.string.show_03_91_001,
                        mPlanDetailInfo.getCourseId(),
                        mPlanDetailInfo.getSubjectId(),
                        mPlanDetailInfo.getGradeId(),
                        studyTask.getButtonText()
                );
            }

        }
        // The service starts once after the loop, even when no task added a preload entry.
        OtherMoudleUtil.startLiveVideoService(noticePreLoadLiveVideoEntity);
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.onTaskClickListener = onTaskClickListener;
    }

    private boolean isPlanVersion() {
        // For example, a null, empty or "0" version gives false, and "2" gives true.
        return !TextUtils.isEmpty(mPlanDetailInfo.getPlanVersion()) && !"0".equals(mPlanDetailInfo.getPlanVersion());
    }

    private boolean isLiveRoomType(StudyTask studyTask) {
        // Only room types 1, 5 and 6 count; any other value gives false.
        return studyTask.getAction().getLiveRoomType() == 1 || studyTask.getAction().getLiveRoomType() == 5 || studyTask.getAction().getLiveRoomType() == 6;
    }

}
