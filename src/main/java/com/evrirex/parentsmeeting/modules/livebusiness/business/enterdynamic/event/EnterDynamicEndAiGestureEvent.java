/*
 * Carries two flags, status and preloadSwitchOn, both false unless set. setPreloadSwitchOn returns
 * the same event, so it can be chained after a constructor, as in new
 * EnterDynamicEndAiGestureEvent(true).setPreloadSwitchOn(false).
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event;

public class EnterDynamicEndAiGestureEvent {
    public boolean preloadSwitchOn;
    public boolean status;

    public EnterDynamicEndAiGestureEvent() {
    }

    public EnterDynamicEndAiGestureEvent(boolean status) {
        this.status = status;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean isPreloadSwitchOn() {
        return preloadSwitchOn;
    }

    public EnterDynamicEndAiGestureEvent setPreloadSwitchOn(boolean preloadSwitchOn) {
        this.preloadSwitchOn = preloadSwitchOn;
        return this;
    }
}
