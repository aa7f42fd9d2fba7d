/*
 * Wraps one Android string, null until set; MineNavInfoEntity holds two of these, scheme and
 * localinstall.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

public class InstallSchemeEntity {
    private String android;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }
}
