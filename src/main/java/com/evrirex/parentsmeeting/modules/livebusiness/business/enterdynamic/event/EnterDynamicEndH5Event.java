/*
 * Carries a single status flag, which stays false when the event is built with the no-argument
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndH5Event {
    public boolean status;

    public EnterDynamicEndH5Event() {
    }

    public EnterDynamicEndH5Event(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
