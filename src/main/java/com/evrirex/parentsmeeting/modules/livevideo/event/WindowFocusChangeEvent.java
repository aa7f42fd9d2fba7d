package com.evrirex.parentsmeeting.modules.livevideo.event;

public class WindowFocusChangeEvent {
    private boolean focus;

    public WindowFocusChangeEvent(boolean p0) {
        this.focus = p0;
    }

    public boolean hasFocus() {
        return focus;
    }
}
