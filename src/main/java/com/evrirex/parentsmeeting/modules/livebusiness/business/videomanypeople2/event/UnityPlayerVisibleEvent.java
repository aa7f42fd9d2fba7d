package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UnityPlayerVisibleEvent {
    public boolean flag;
    public boolean visible;

    public UnityPlayerVisibleEvent() {
    }

    public UnityPlayerVisibleEvent(boolean flag) {
        this.flag = flag;
    }
}
