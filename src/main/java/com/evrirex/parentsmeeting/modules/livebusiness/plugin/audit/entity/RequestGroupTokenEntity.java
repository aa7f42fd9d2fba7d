/*
 * Holds the bizId, planId, roomId, userType and linkType of a group-token request, all written
 * through setters.
 */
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

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. A plain int argument
     * picks the int overload instead, and both overloads store the same field.
     */
    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
