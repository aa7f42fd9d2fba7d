package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveTouchEventReLayout {
    private com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout.DispatchTouchEventListener disPatchTouchEventListener;

    public void setDisPatchTouchEventListener(com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout.DispatchTouchEventListener p0) {
        this.disPatchTouchEventListener = p0;
    }

    public static class DispatchTouchEventListener {
    }
}
