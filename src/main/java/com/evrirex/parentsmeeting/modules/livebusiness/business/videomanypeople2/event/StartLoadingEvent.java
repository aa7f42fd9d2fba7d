/*
 * Message with one flag telling listeners whether loading starts; the no-argument constructor
 * leaves it false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StartLoadingEvent {
    public boolean startLoading;

    public StartLoadingEvent() {
    }

    public StartLoadingEvent(boolean startLoading) {
        this.startLoading = startLoading;
    }

    public boolean isStartLoading() {
        return startLoading;
    }
}
