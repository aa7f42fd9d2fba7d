package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UnityReadyEvent {
    public boolean flag;
    public Object mTakeControl;

    public UnityReadyEvent() {
    }

    public UnityReadyEvent(boolean flag) {
        this.flag = flag;
    }
}
