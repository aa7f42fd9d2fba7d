/*
 * Collects the fields of a group token request. All of them are set through setters only, and the
 * class has no getters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class RequestGroupTokenEntity {
    private long roomId;
    private int userType;
    private int linkType;
    private String bizId;
    /**
     * planId is an Integer, so unlike the other fields it stays null when no value is set.
     */
    private Integer planId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }
}
