package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;

/** Posted when the playback bottom bar is created, to hand it to the businesses that use it. */
public class CtrBottomEvent {
    private final LiveBackMediaCtrBottom liveBackMediaCtrBottom;

    public CtrBottomEvent(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    public LiveBackMediaCtrBottom getLiveBackMediaCtrBottom() {
        return liveBackMediaCtrBottom;
    }
}
