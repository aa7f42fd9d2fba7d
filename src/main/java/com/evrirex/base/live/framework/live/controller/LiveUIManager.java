package com.evrirex.base.live.framework.live.controller;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;
import com.evrirex.base.liveframework.R;

/**
 * Rearranges the room's anchor points (PPT area, teacher and student headers) when the room switches
 * between the 1v6, half-body and three-screen arrangements. The live rooms' own arrangement moves the
 * chat region: over the room in the half-body class, the right column below the student header in
 * three-screen; the audit room's {@link AuditLiveUIManager} arranges its own.
 */
public class LiveUIManager {
    /**
     * Mode names accepted by {@link #changeUiMode(String, boolean)}: the ui types the drivers give
     * changeUiConstrain ("1v6half_body" and "1v6three_screen" are the 1v6 variants).
     */
    public static final String MODE_HALF_BODY = "half_body";
    public static final String MODE_THREE_SCREEN = "three_screen";
    public static final String MODE_1V6 = "1v6";
    public static final String MODE_1V6_PAD = "1v6_pad";

    protected final ILiveActivityProvider activityProvider;

    public LiveUIManager(ILiveActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * Applies the arrangement for the given mode.
     *
     * @param mode   one of the MODE_ constants
     * @param is1v6  whether the room is a 1v6 room (uses the 1v6 variants)
     */
    public void changeUiMode(String mode, boolean is1v6) {
        if (MODE_HALF_BODY.equals(mode)) {
            if (is1v6) {
                change1v6UiConstrain2HalfBody();
            } else {
                changeUiConstrain2HalfBody();
            }
        } else if (MODE_THREE_SCREEN.equals(mode)) {
            if (is1v6) {
                change1v6UiConstrain2ThreeScreen();
            } else {
                changeUiConstrain2ThreeScreen(null);
            }
        } else if (MODE_1V6_PAD.equals(mode)) {
            change1v6UiConstrainTo1v6Pad();
        } else if (MODE_1V6.equals(mode)) {
            change1v6UiConstrainTo1v6();
        }
    }

    protected void change1v6UiConstrainTo1v6() {
    }

    protected void change1v6UiConstrainTo1v6Pad() {
    }

    protected void change1v6UiConstrain2HalfBody() {
    }

    protected void change1v6UiConstrain2ThreeScreen() {
    }

    /** The teacher's half body fills the room: the chat region lies over the room. */
    protected void changeUiConstrain2HalfBody() {
        placeChat(ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.UNSET);
    }

    /** The chat region goes back to the right column, below the student header. */
    protected void changeUiConstrain2ThreeScreen(String dimensionRatio) {
        placeChat(R.id.live_teacher_header_anchor_point, ConstraintLayout.LayoutParams.UNSET, R.id.live_student_header_anchor_point);
    }

    private void placeChat(int leftToLeft, int topToTop, int topToBottom) {
        View chat = activityProvider.findViewById4Activity(R.id.live_chat_message_anchor_point);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) chat.getLayoutParams();
        params.leftToLeft = leftToLeft;
        params.topToTop = topToTop;
        params.topToBottom = topToBottom;
        chat.setLayoutParams(params);
    }
}
