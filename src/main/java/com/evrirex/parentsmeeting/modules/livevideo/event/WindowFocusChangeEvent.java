/*
 * Carries a window focus flag. The constructor fixes it, and hasFocus reads it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

public class WindowFocusChangeEvent {
    private boolean focus;

    public WindowFocusChangeEvent(boolean focus) {
        this.focus = focus;
    }

    public boolean hasFocus() {
        return focus;
    }
}
