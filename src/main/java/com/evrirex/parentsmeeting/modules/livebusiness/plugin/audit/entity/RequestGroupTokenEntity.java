package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity;

/**
 * RequestGroupTokenEntity
 */
public class RequestGroupTokenEntity {
    private int bizId;
    private int planId;
    private long roomId;
    private int userType;
    private int linkType;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setRoomId(long arg0) {
        this.roomId = arg0;
    }

    public void setUserType(int arg0) {
        this.userType = arg0;
    }

    public void setLinkType(int arg0) {
        this.linkType = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }
}
