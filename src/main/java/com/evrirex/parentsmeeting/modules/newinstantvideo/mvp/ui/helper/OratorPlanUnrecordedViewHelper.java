/*
 * Builds and switches the plan view shown before any video exists. onCreate inflates the layout,
 * wires its record and detail buttons to the OratorPlanPage it is given, and leaves the view
 * hidden. Callers then fill it with setData, pass analytics parameters through setBuryParams, and
 * toggle it with show and hide. None of these touch a view until onCreate has created the root
 * view.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;

/**
 * The plan page before a video was recorded: the topic and a "record" button.
 */
public class OratorPlanUnrecordedViewHelper {

    protected OratorPlanPage planPage;
    protected View rootView;
    protected TextView tvTitle;
    protected TextView tvPlan;
    protected OratorParams buryParams;

    /** Inflates the view into the page's plan container (when the page is an activity). */
    public void onCreate(OratorPlanPage page) {
        this.planPage = page;
        Context context = page.getContext();
        // The container is found only when the context is an Activity. Otherwise the view is still
        // inflated but not attached, and getRootView is the way to place it.
        ViewGroup container = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(R.id.orator_activity_plan_container) : null;
        // attachToRoot is false, so the container only supplies layout params. The view is added
        // explicitly below, after it has been hidden.
        rootView = LayoutInflater.from(context).inflate(R.layout.orator_layout_plan_unrecord, container, false);
        tvTitle = rootView.findViewById(R.id.tv_orator_unrecord_title);
        tvPlan = rootView.findViewById(R.id.tv_orator_unrecord_plan);
        rootView.findViewById(R.id.tv_orator_unrecord_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever buryParams was last set. A null value still sends an empty map,
                // because OratorBuryUtil.paramsOf returns one for null.
                OratorBuryUtil.clickBuryNew("click_03_124_003", buryParams);
                planPage.recordVideo();
            }
        });
        rootView.findViewById(R.id.tv_orator_unrecord_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planPage.showTaskDetail();
            }
        });
        // Starts hidden, so the page decides when it appears by calling show().
        rootView.setVisibility(View.GONE);
        if (container != null) {
            container.addView(rootView);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setData(OrationPlanEntity data) {
        // Does nothing before onCreate, because the text views do not exist yet.
        if (data == null || rootView == null) {
            return;
        }
        tvTitle.setText(data.getTitle());
        // Null parts become empty strings and trim drops the spare space. For example, sort null
        // and name "A" gives " A", which becomes "A".
        String sort = data.getPlanSortName() == null ? "" : data.getPlanSortName();
        String name = data.getPlanName() == null ? "" : data.getPlanName();
        tvPlan.setText((sort + " " + name).trim());
    }

    public void setBuryParams(OratorParams params) {
        this.buryParams = params;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Clears the page reference that both click listeners call into.
        planPage = null;
    }
}
