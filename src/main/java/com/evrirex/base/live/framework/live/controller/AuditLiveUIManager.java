/*
 * Switches the live screen's constraint layout between layouts by rewriting dimension ratios and
 * visibility on three anchor views fetched through the activity provider. Every 1v6 variant
 * collapses to one change that only sets the PPT anchor to 16:9, and the 1v6 three-screen variant
 * delegates to the general three-screen change. Half-body uses 16:9 and hides the teacher header,
 * while three-screen uses 4:3 and shows it again, so the two undo each other's visibility change.
 */
package com.evrirex.base.live.framework.live.controller;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.liveframework.R;

/**
 * Overrides the LiveUIManager layout hooks and reuses the activityProvider they inherit to look up
 * views.
 */
public class AuditLiveUIManager extends LiveUIManager {
    public AuditLiveUIManager(ILiveActivityProvider activityProvider) {
        super(activityProvider);
    }

    @Override
    protected void change1v6UiConstrainTo1v6() {
        View livePPTArea = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        // The cast requires the anchor to sit inside a ConstraintLayout; other layout params would
        // throw ClassCastException.
        ConstraintLayout.LayoutParams liveContentMainAreaLL = ((ConstraintLayout.LayoutParams) livePPTArea.getLayoutParams());
        liveContentMainAreaLL.dimensionRatio = "16:9";
        // Setting the params back makes Android schedule a new layout; mutating dimensionRatio
        // alone would not resize the view.
        livePPTArea.setLayoutParams(liveContentMainAreaLL);
    }

    /**
     * Pad and non-pad 1v6 give the same result here.
     */
    @Override
    protected void change1v6UiConstrainTo1v6Pad() {
        change1v6UiConstrainTo1v6();
    }

    @Override
    protected void change1v6UiConstrain2HalfBody() {
        change1v6UiConstrainTo1v6();
    }

    /**
     * Passing null is harmless because changeUiConstrain2ThreeScreen ignores its argument.
     */
    @Override
    protected void change1v6UiConstrain2ThreeScreen() {
        changeUiConstrain2ThreeScreen(null);
    }

    @Override
    protected void changeUiConstrain2HalfBody() {
        View livePPTArea = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View liveTalkTeacherWatchSmall = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View liveTalkStudentWatchSmall = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);
        ConstraintLayout.LayoutParams liveContentMainAreaLL = ((ConstraintLayout.LayoutParams) livePPTArea.getLayoutParams());
        liveContentMainAreaLL.dimensionRatio = "16:9";
        livePPTArea.setLayoutParams(liveContentMainAreaLL);
        // GONE removes the teacher header from constraint measurement; only
        // changeUiConstrain2ThreeScreen sets it visible again.
        liveTalkTeacherWatchSmall.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams liveStudentSmall = ((ConstraintLayout.LayoutParams) liveTalkStudentWatchSmall.getLayoutParams());
        liveStudentSmall.dimensionRatio = "16:9";
        liveTalkStudentWatchSmall.setLayoutParams(liveStudentSmall);
    }

    /**
     * The dimensionRatio parameter is never read, so every caller gets the fixed 4:3 ratio.
     */
    @Override
    protected void changeUiConstrain2ThreeScreen(String dimensionRatio) {
        View livePPTArea = activityProvider.findViewById4Activity(R.id.live_ppt_canvas_anchor_point);
        View liveTalkTeacherWatchSmall = activityProvider.findViewById4Activity(R.id.live_teacher_header_anchor_point);
        View liveTalkStudentWatchSmall = activityProvider.findViewById4Activity(R.id.live_student_header_anchor_point);
        ConstraintLayout.LayoutParams liveContentMainAreaLL = ((ConstraintLayout.LayoutParams) livePPTArea.getLayoutParams());
        liveContentMainAreaLL.dimensionRatio = "4:3";
        livePPTArea.setLayoutParams(liveContentMainAreaLL);
        // Restores the teacher header hidden by changeUiConstrain2HalfBody, so switching back from
        // half-body shows it again.
        liveTalkTeacherWatchSmall.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams liveStudentSmall = ((ConstraintLayout.LayoutParams) liveTalkStudentWatchSmall
                .getLayoutParams());
        liveStudentSmall.dimensionRatio = "4:3";
        liveTalkStudentWatchSmall.setLayoutParams(liveStudentSmall);
    }
}
