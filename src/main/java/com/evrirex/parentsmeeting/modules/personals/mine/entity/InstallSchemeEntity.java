package com.evrirex.parentsmeeting.modules.personals.mine.entity;

// @gen
public class InstallSchemeEntity {
    private boolean android;

    public boolean getAndroid() {
        return android;
    }

    public void setAndroid(boolean android) {
        this.android = android;
    }
}
