package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StartLoadingEvent {
    public boolean flag;
    public boolean startLoading;

    public StartLoadingEvent() {
    }

    public StartLoadingEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isStartLoading() {
        return startLoading;
    }
}
