package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

/**
 * The classroom-card task of a plan: the card's icon, its name and how many cards were collected
 * out of how many.
 */
public class StudyTaskCardEncourageView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvName;
    private final TextView tvNum;

    public StudyTaskCardEncourageView(Context context) {
        this(context, null);
    }

    public StudyTaskCardEncourageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        ivIcon = new ImageView(context);
        int size = pad * 3;
        addView(ivIcon, new LayoutParams(size, size));
        tvName = new TextView(context);
        tvName.setTextColor(Color.parseColor("#212831"));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setPadding(pad, 0, pad, 0);
        addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvNum = new TextView(context);
        tvNum.setTextColor(Color.parseColor("#FF5E50"));
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(tvNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void initViewData(PlanDetailInfo planDetailInfo, StudyTask studyTask) {
        if (studyTask == null) {
            setVisibility(GONE);
            return;
        }
        tvName.setText(studyTask.getName());
        tvNum.setText(String.format("%s/%s", studyTask.getFinishNum(), studyTask.getTotalNum()));
        ImageLoader.with(ContextUtil.getContext()).load(studyTask.getSmallLowFullLinIcon()).into(ivIcon);
    }
}
