package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerBottom;

/** Posted when the live bottom bar is created, to hand it to the businesses that use it. */
public class CtrLiveBottomEvent {
    private final LiveMediaControllerBottom liveMediaCtrBottom;

    public CtrLiveBottomEvent(LiveMediaControllerBottom liveMediaCtrBottom) {
        this.liveMediaCtrBottom = liveMediaCtrBottom;
    }

    public LiveMediaControllerBottom getLiveMediaCtrBottom() {
        return liveMediaCtrBottom;
    }
}
