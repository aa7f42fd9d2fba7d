package com.evrirex.base.live.framework.live.controller;

import com.evrirex.base.live.framework.interfaces.ILiveActivityProvider;

/**
 * Rearranges the room's anchor points (PPT area, teacher and student headers) when the room switches
 * between the 1v6, half-body and three-screen arrangements. Subclasses say how each switch looks.
 */
public abstract class LiveUIManager {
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

    protected abstract void change1v6UiConstrainTo1v6();

    protected abstract void change1v6UiConstrainTo1v6Pad();

    protected abstract void change1v6UiConstrain2HalfBody();

    protected abstract void change1v6UiConstrain2ThreeScreen();

    protected abstract void changeUiConstrain2HalfBody();

    protected abstract void changeUiConstrain2ThreeScreen(String dimensionRatio);
}
