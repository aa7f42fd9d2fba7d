package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class BanYellowEvent {
    public boolean flag;
    public boolean fromApi;
    public boolean isIllegalBlocked;
    public boolean status;

    public BanYellowEvent() {
    }

    public BanYellowEvent(boolean isIllegalBlocked, boolean flag) {
        this.isIllegalBlocked = isIllegalBlocked;
        this.flag = flag;
    }

    public boolean getFromApi() {
        return fromApi;
    }

    public boolean getStatus() {
        return status;
    }
}
