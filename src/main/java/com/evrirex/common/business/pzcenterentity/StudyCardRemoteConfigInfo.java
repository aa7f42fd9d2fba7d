package com.evrirex.common.business.pzcenterentity;

/**
 * Remote configuration of the study card entry: the page it opens.
 */
public class StudyCardRemoteConfigInfo {
    private String h5_url_1;

    public String getH5_url_1() {
        return h5_url_1;
    }

    public void setH5_url_1(String h5_url_1) {
        this.h5_url_1 = h5_url_1;
    }
}
