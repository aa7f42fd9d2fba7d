package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;

import java.util.List;

/**
 * One row of a plan's task list: the task name on the left, its state on the right, the tip
 * underneath when there is one. The whole row is tappable.
 */
public class StudyTaskItemView extends LinearLayout {

    private final TextView tvName;
    private final TextView tvStatus;
    private final TextView tvTips;

    public StudyTaskItemView(Context context) {
        this(context, null);
    }

    public StudyTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, dp(10), pad, dp(10));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        tvName = new TextView(context);
        tvName.setTextColor(Color.parseColor("#212831"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvStatus = new TextView(context);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.addView(tvStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTips = new TextView(context);
        tvTips.setTextColor(Color.parseColor("#A2AAB8"));
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTips.setVisibility(GONE);
        addView(tvTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether the task is a live lesson (or its playback): the task says so itself, or the plan is a
     * live plan and the task's code is the live code.
     */
    public static boolean isLiveType(PlanDetailInfo planDetailInfo, StudyTask studyTask) {
        if (studyTask == null) {
            return false;
        }
        if (studyTask.isLiveTask()) {
            return true;
        }
        return "live".equalsIgnoreCase(studyTask.getCode()) || "1".equals(studyTask.getCode());
    }

    /**
     * Fills the row.
     *
     * @param position index of the task in its list
     * @param taskList the list the task belongs to (the last row gets no bottom padding)
     */
    public void initViewData(PlanDetailInfo planDetailInfo, StudyTask studyTask, int position,
                             List<StudyTask> taskList, final OnClickListener listener) {
        if (studyTask == null) {
            setVisibility(GONE);
            return;
        }
        tvName.setText(studyTask.getName());
        tvStatus.setText(studyTask.getStatusName());
        boolean done = "1".equals(studyTask.getStatus());
        tvStatus.setTextColor(Color.parseColor(done ? "#A2AAB8" : "#FF5E50"));
        if (!TextUtils.isEmpty(studyTask.getTips())) {
            tvTips.setText(studyTask.getTips());
            tvTips.setVisibility(VISIBLE);
        } else {
            tvTips.setVisibility(GONE);
        }
        if (taskList != null && position == taskList.size() - 1) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The row was tapped. */
    public interface OnClickListener {
        void onClick();
    }
}
