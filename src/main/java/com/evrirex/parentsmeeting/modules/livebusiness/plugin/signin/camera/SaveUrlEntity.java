/*
 * Holds a bizId, a planId and an avatar URL through setters only; nothing in the class reads them
 * back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.camera;

/**
 * SaveUrlEntity
 */
public class SaveUrlEntity {
    private int bizId;
    private int planId;
    private String avatarUrl;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
