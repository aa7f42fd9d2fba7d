package com.evrirex.parentsmeeting.modules.livevideo.widget;

public class LiveTouchEventLayout {

    public static class DispatchTouchEventListener {
    }
}
