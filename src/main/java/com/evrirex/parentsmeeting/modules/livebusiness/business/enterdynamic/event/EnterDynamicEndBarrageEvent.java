package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndBarrageEvent {
    public boolean flag;
    public boolean status;

    public EnterDynamicEndBarrageEvent() {
    }

    public EnterDynamicEndBarrageEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getStatus() {
        return status;
    }
}
