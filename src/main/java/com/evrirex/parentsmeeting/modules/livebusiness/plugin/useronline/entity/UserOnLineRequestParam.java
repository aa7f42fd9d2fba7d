/*
 * Carries the fields of one current-kind user-online heartbeat, which
 * UserOnlineHttpManager.uploadUserOnLine passes to sendJsonPost as the request object. The class
 * has setters only, so its values leave it only through whatever reads the fields to build the
 * JSON body. Fields never set keep Java defaults: 0 for ints, false for booleans and null for
 * strings and the map.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity;

/**
 * UserOnLineRequestParam
 */
public class UserOnLineRequestParam {
    private int bizId;
    private String classId;
    /**
     * dottingTime and playProgress are held as strings, unlike the int duration, so callers must
     * format these values before setting them.
     */
    private String dottingTime;
    private String playProgress;
    private int fromType;
    private int duration;
    private boolean live;
    private int planStatus;
    private String planId;
    private boolean suspend;
    private String stuCouId;
    private int hasStream;
    /**
     * setIntimateInfoMap keeps the caller's map reference, so changes the caller makes to that map
     * later also show up here.
     */
    private java.util.Map<String,Object> intimateInfoMap;
    private int roleType;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setDottingTime(String dottingTime) {
        this.dottingTime = dottingTime;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setHasStream(int hasStream) {
        this.hasStream = hasStream;
    }

    public void setIntimateInfoMap(java.util.Map<String,Object> intimateInfoMap) {
        this.intimateInfoMap = intimateInfoMap;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
