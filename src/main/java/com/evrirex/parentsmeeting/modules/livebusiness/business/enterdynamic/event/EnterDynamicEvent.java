/*
 * Carries one status flag, read through getStatus; the no-argument constructor leaves it false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEvent {
    public boolean status;

    public EnterDynamicEvent() {
    }

    public EnterDynamicEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
