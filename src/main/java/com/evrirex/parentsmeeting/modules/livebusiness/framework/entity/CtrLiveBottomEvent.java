package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import android.view.View;

/** Posted when the live bottom bar is created, to hand it to the businesses that use it. */
public class CtrLiveBottomEvent {
    private final View liveMediaCtrBottom;

    public CtrLiveBottomEvent(View liveMediaCtrBottom) {
        this.liveMediaCtrBottom = liveMediaCtrBottom;
    }

    public View getLiveMediaCtrBottom() {
        return liveMediaCtrBottom;
    }
}
