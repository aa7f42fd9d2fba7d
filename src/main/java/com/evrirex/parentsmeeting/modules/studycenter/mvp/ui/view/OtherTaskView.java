/*
 * A vertical list of extra study tasks built from a task list. setData hides the view when the
 * list is empty; otherwise it rebuilds one inflated row per task, showing the task's name and
 * status text. Each row sends a show-tracking event that uses the plan data set by setPlanData.
 * Clicks behave by status: statuses "1" and "4" only show a toast, and any other status is
 * forwarded to the registered item listener. The same statuses choose the disabled or normal look
 * of the row's right-hand text.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class OtherTaskView extends LinearLayout {
    /**
     * Read for every row in addOtherView, so setPlanData must be called before setData with a
     * non-empty list.
     */
    private PlanDetailInfo planData;

    public OtherTaskView(Context context) {
        this(context, null);

    }

    public OtherTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public OtherTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OtherTaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * A null or empty list hides the view and leaves the existing rows in place.
     */
    public void setData(List<StudyTask> others) {
        if (XesEmptyUtils.isEmpty(others)) {
            setVisibility(GONE);
            return;
        }
        // Existing rows are removed first, so repeated calls replace the list rather than adding
        // to it.
        removeAllViews();
        setVisibility(VISIBLE);
        addOtherView(others);
    }

    private void addOtherView(List<StudyTask> others) {
        for (int i = 0; i < others.size(); i++) {
            final StudyTask studyTask = others.get(i);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // Every row except the first gets a 25 dp gap above it.
            if (i != 0) {
                layoutParams.topMargin = XesDensityUtils.dp2px(25);
            }
            View inflate = View.inflate(getContext(), R.layout.view_others_task_item, null);
            RelativeLayout rlItem = (RelativeLayout) inflate;
            addView(rlItem, layoutParams);
            TextView tvOthersTaskItemTitle = rlItem.findViewById(R.id.tv_others_task_item_title);
            tvOthersTaskItemTitle.setText(studyTask.getName());
            TextView tvOthersTaskItemRight = rlItem.findViewById(R.id.tv_others_task_item_right);
            tvOthersTaskItemRight.setText(studyTask.getStatusName());
            // One show event is sent per row each time the rows are built, with the task's code
            // and name plus the plan's course and subject ids.
            BuryUtil.show(R.string.show_03_91_008, studyTask.getCode(), planData.getCourseId(), planData.getSubjectId(), studyTask.getName());
            // The status is captured once here and used by both the click handler and
            // updateViewByStatus.
            final String status = studyTask.getStatus();
            rlItem.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // Status "1" shows the task's tips and "4" shows its toast message, each only
                    // when non-empty. Any other status goes to the listener.
                    switch (status) {
                        case "1": {
                            if (!TextUtils.isEmpty(studyTask.getTips())) {
                                XesToastUtils.showToast(studyTask.getTips());
                            }
                            break;
                        }
                        case "4":
                            if (!TextUtils.isEmpty(studyTask.getToastMsg())) {
                                XesToastUtils.showToast(studyTask.getToastMsg());
                            }
                            break;
                        default:
                            // The listener field is read at click time, so a listener set after
                            // setData still receives clicks.
                            if (onOtherTaskItemClickListener != null) {
                                onOtherTaskItemClickListener.onTaskItemClick(view, studyTask);
                            }
                            break;
                    }
                }
            });
            updateViewByStatus(tvOthersTaskItemRight, status);
        }
    }

    /**
     * Statuses "1" and "4" get the disabled icon and the dadde3 color; every other status gets the
     * normal icon and the 858c96 color.
     */
    private void updateViewByStatus(TextView rightView, String status) {
        switch (status) {
            case "1":
                initViewByStatus(rightView, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                break;
            case "4":
                initViewByStatus(rightView, R.drawable.xiangqing_card_more_icon_disable, R.color.studycenter_color_dadde3);
                break;
            default:
                initViewByStatus(rightView, R.drawable.xiangqing_card_more_icon, R.color.studycenter_color_858c96);
                break;
        }
    }

    /**
     * Places the drawable at the end (right) of the text and resolves the color resource through
     * UIUtil.
     */
    private void initViewByStatus(TextView rightView, int drawable, int color) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        rightView.setTextColor(UIUtil.getColor(color));
    }

    /**
     * May stay null; in that case clicks on rows with other statuses do nothing.
     */
    OnOtherTaskItemClickListener onOtherTaskItemClickListener;

    public void setOnOtherTaskItemClickListener(OnOtherTaskItemClickListener onOtherTaskItemClickListener) {
        this.onOtherTaskItemClickListener = onOtherTaskItemClickListener;
    }

    public interface OnOtherTaskItemClickListener {
        void onTaskItemClick(View view, StudyTask task);
    }

    private void initView(Context context) {
    }

    /**
     * Only stores the reference; existing rows keep the values they already sent.
     */
    public void setPlanData(PlanDetailInfo planData) {
        this.planData = planData;
    }
}
