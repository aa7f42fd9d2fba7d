package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndEvent {
    public boolean flag;
    public boolean status;

    public EnterDynamicEndEvent() {
    }

    public EnterDynamicEndEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getStatus() {
        return status;
    }
}
