package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndH5Event {
    public boolean flag;
    public boolean status;

    public EnterDynamicEndH5Event() {
    }

    public EnterDynamicEndH5Event(boolean flag) {
        this.flag = flag;
    }

    public boolean getStatus() {
        return status;
    }
}
