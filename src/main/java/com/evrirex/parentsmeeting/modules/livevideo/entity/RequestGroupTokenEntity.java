package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RequestGroupTokenEntity {
    private long roomId;
    private int userType;
    private int linkType;

    public void setRoomId(long p0) {
        this.roomId = p0;
    }

    public void setUserType(int p0) {
        this.userType = p0;
    }

    public void setLinkType(int p0) {
        this.linkType = p0;
    }
}
