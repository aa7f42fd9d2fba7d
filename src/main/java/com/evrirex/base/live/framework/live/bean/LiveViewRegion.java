package com.evrirex.base.live.framework.live.bean;

/**
 * The region of the room (see LiveRegionType) that a plugin view is laid out in.
 */
public class LiveViewRegion {
    private String region;

    public LiveViewRegion(@LiveRegionType String region) {
        this.region = region;
    }

    @LiveRegionType
    public String getRegion() {
        return region;
    }

    public void setRegion(@LiveRegionType String region) {
        this.region = region;
    }
}
