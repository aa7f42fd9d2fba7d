package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveTouchEventReLayout {

    public static class DispatchTouchEventListener {
    }
}
