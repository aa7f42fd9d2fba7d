/*
 * An avatar url with its bizId and planId, set through setters and read as public fields; planId
 * stays null until it is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin;

public class SaveUrlEntity {
    public String avatarUrl;
    public String bizId;
    public Integer planId;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }
}
