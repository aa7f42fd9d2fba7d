package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * PublishPhotoParams
 */
public class PublishPhotoParams {
    private String interactionId;
    private int planId;
    private int bizId;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams setPlanId(int arg0) {
        this.planId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.PublishPhotoParams setBizId(int arg0) {
        this.bizId = arg0;
        return this;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }
}
