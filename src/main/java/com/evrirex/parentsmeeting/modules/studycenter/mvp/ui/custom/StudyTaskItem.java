package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

import java.util.List;

/**
 * The tasks of one plan row in the plan list: a row of standard tasks and a scrollable row of
 * other tasks. Tapping a task opens it through {@link MoudleActionMgr} and tells the listener which
 * plan row it was, so that row can be refreshed when the user comes back.
 */
public class StudyTaskItem extends LinearLayout {

    /** Standard tasks row. */
    public static final int TYPE_STANDARD = 1;
    /** Other tasks row. */
    public static final int TYPE_OTHER = 2;

    private final LinearLayout llStandard;
    private final HorizontalScrollView hsvOther;
    private final LinearLayout llOther;
    private OnTaskClickListener mOnTaskClickListener;
    private String mFromType = "";
    private String mReferType = "";

    public StudyTaskItem(Context context) {
        this(context, null);
    }

    public StudyTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        llStandard = new LinearLayout(context);
        llStandard.setOrientation(HORIZONTAL);
        addView(llStandard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hsvOther = new HorizontalScrollView(context);
        hsvOther.setHorizontalScrollBarEnabled(false);
        llOther = new LinearLayout(context);
        llOther.setOrientation(HORIZONTAL);
        hsvOther.addView(llOther, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(hsvOther, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Where the tasks are shown from, passed on to the opened task as its refer page. */
    public void setFromType(String fromType, String referType) {
        this.mFromType = fromType;
        this.mReferType = referType;
    }

    /**
     * Fills both rows. Standard tasks share the given width equally; other tasks keep their own
     * width and scroll.
     */
    public void setData(String jsonParam, Activity activity, List<StudyTask> standard, List<StudyTask> other,
                        int width, int position) {
        llStandard.removeAllViews();
        llOther.removeAllViews();
        if (standard != null && !standard.isEmpty()) {
            int itemWidth = width > 0 ? width / standard.size() : LayoutParams.WRAP_CONTENT;
            for (StudyTask task : standard) {
                llStandard.addView(taskView(jsonParam, activity, task, position),
                        new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
            }
        }
        if (other != null) {
            for (StudyTask task : other) {
                llOther.addView(taskView(jsonParam, activity, task, position),
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** Hides (gone == true) or shows a row: {@link #TYPE_STANDARD} or {@link #TYPE_OTHER}. */
    public void setTaskVisibility(int type, boolean gone) {
        View row = type == TYPE_STANDARD ? llStandard : hsvOther;
        row.setVisibility(gone ? GONE : VISIBLE);
    }

    public void setOnTaskClickListener(OnTaskClickListener onTaskClickListener) {
        this.mOnTaskClickListener = onTaskClickListener;
    }

    private View taskView(final String jsonParam, final Activity activity, final StudyTask task, final int position) {
        TextView tv = new TextView(getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.parseColor("1".equals(task.getStatus()) ? "#A2AAB8" : "#212831"));
        tv.setText(task.getName());
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonParamAction action = GsonUtil.fromJson(jsonParam, JsonParamAction.class);
                if (action == null) {
                    action = new JsonParamAction();
                }
                action.setCode(task.getCode());
                action.setStatus(task.getStatus());
                action.setRstatus(task.getRstatus());
                action.setDataInfo(task.getDataInfo());
                action.setMid(task.getMid());
                action.setReferPage(mFromType);
                if (task.getAction() != null && activity != null) {
                    MoudleActionMgr.start(task.getAction(), activity, GsonUtil.toJson(action));
                }
                if (mOnTaskClickListener != null) {
                    mOnTaskClickListener.onTaskClick(position);
                }
            }
        });
        return tv;
    }

    /** A task of the plan row at the given adapter position was opened. */
    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }
}
