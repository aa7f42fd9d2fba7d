package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/** The pupil's ban state, and whether it came from the ban status request (not a notice). */
public class BanYellowEvent {
    private final boolean status;
    private final boolean fromApi;

    public BanYellowEvent(boolean isIllegalBlocked, boolean fromApi) {
        this.status = isIllegalBlocked;
        this.fromApi = fromApi;
    }

    public boolean getFromApi() {
        return fromApi;
    }

    public boolean getStatus() {
        return status;
    }
}
