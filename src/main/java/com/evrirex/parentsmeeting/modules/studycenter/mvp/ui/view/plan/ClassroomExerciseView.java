/*
 * Builds, in code, a vertical block with a title and a three-column grid of a plan's after-class
 * exercises, and hands a tapped cell to an OnTaskClickListener as its StudyTask. setPlanDetailInfo
 * only stores the plan, so init must run after it. init hides the whole view when any step from
 * the plan down to the exercise list is null or the list is empty, and otherwise builds a fresh
 * adapter over that list. The listener is read at tap time, so it may be set before or after init.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view.plan;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.TaskOtherAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.decoration.ItemDecoration;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTaskInfo;

import java.util.List;

/**
 * The after-class exercises of a plan (the plan's "after task" list) as a three-column grid; a tap
 * goes to the task click listener. Hidden when the plan has no exercises.
 */
public class ClassroomExerciseView extends LinearLayout {

    /**
     * Shared by the grid and its ItemDecoration so the spacing is worked out for the same column
     * count the grid lays out.
     */
    private static final int COLUMNS = 3;

    private final TextView tvTitle;
    private final RecyclerView rvExercise;
    private PlanDetailInfo mPlanDetailInfo;
    private OnTaskClickListener onTaskClickListener;

    public ClassroomExerciseView(Context context) {
        this(context, null);
    }

    public ClassroomExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp turned into pixels for this screen and truncated by the cast; at a density of 3.0
        // that is 48px on every side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.parseColor("#212831"));
        addView(tvTitle);
        rvExercise = new RecyclerView(context);
        rvExercise.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        rvExercise.addItemDecoration(new ItemDecoration(COLUMNS));
        rvExercise.setNestedScrollingEnabled(false);
        addView(rvExercise, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPlanDetailInfo(PlanDetailInfo info) {
        mPlanDetailInfo = info;
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.onTaskClickListener = onTaskClickListener;
    }

    /** Shows the exercises of the plan set before. */
    public void init() {
        // Each link is checked before the next getter is called on it, so a missing tasks object,
        // after-task object or list, or an empty list, hides the view instead of throwing.
        if (mPlanDetailInfo == null || mPlanDetailInfo.getTasks() == null
                || mPlanDetailInfo.getTasks().getAfterTask() == null
                || mPlanDetailInfo.getTasks().getAfterTask().getList() == null
                || mPlanDetailInfo.getTasks().getAfterTask().getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        StudyTaskInfo info = mPlanDetailInfo.getTasks().getAfterTask();
        tvTitle.setText(TextUtils.isEmpty(info.getTitle()) ? "课后练习" : info.getTitle());
        final List<StudyTask> tasks = info.getList();
        TaskOtherAdapter adapter = new TaskOtherAdapter(tasks, null);
        adapter.setOnItemClickListener(new TaskOtherAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The listener may be null, and a position outside the list (for example -1) is
                // dropped before it can reach get.
                if (onTaskClickListener != null && position >= 0 && position < tasks.size()) {
                    onTaskClickListener.onTaskItemClick(tasks.get(position));
                }
            }
        });
        // Replaces any adapter from an earlier init, so calling init again after storing a new
        // plan redraws the grid.
        rvExercise.setAdapter(adapter);
    }
}
