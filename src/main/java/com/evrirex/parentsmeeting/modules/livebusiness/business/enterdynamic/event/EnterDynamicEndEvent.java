/*
 * Carries one status flag, read through getStatus; the no-argument constructor leaves it false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndEvent {
    public boolean status;

    public EnterDynamicEndEvent() {
    }

    public EnterDynamicEndEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }
}
