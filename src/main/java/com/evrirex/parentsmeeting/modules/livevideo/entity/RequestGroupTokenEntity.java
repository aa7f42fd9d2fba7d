package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RequestGroupTokenEntity {
    private long roomId;
    private int userType;
    private int linkType;
    private String bizId;
    private Integer planId;

    public void setRoomId(long p0) {
        this.roomId = p0;
    }

    public void setUserType(int p0) {
        this.userType = p0;
    }

    public void setLinkType(int p0) {
        this.linkType = p0;
    }

    public void setBizId(String p0) {
        this.bizId = p0;
    }

    public void setPlanId(Integer p0) {
        this.planId = p0;
    }
}
