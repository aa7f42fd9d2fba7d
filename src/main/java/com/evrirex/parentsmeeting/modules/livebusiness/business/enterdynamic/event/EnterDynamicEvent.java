package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEvent {
    public boolean flag;
    public boolean status;

    public EnterDynamicEvent() {
    }

    public EnterDynamicEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getStatus() {
        return status;
    }
}
