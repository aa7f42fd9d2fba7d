package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

/**
 * SaveUrlEntity
 */
public class SaveUrlEntity {
    private int bizId;
    private int planId;
    private java.lang.String avatarUrl;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setAvatarUrl(java.lang.String arg0) {
        this.avatarUrl = arg0;
    }
}
