package com.evrirex.parentsmeeting.taldownload.entity;

public class DownloadEntity {
    private boolean switchUrl;

    public boolean isSwitchUrl() {
        return switchUrl;
    }
}
