/*
 * Pairs a flag with a page address; exists is false and h5_url null until set, and nothing links
 * the two.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

public class LogisticsBoxEntity {
    private boolean exists;
    private String h5_url;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
