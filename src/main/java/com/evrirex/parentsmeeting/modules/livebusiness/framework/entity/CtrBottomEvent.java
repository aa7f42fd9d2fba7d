package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import android.view.View;

/** Posted when the playback bottom bar is created, to hand it to the businesses that use it. */
public class CtrBottomEvent {
    private final View liveBackMediaCtrBottom;

    public CtrBottomEvent(View liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    public View getLiveBackMediaCtrBottom() {
        return liveBackMediaCtrBottom;
    }
}
