/*
 * Online-status request parameters held in public fields. Most setters return Object and always
 * return null, so their result carries nothing; setIntimateInfoMap, setRoleType and setStuCouId
 * return void instead. bizId can be set from an int or from a String read through parseInt.
 * intimateInfoMap and roleType have no getters and are read through their fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity;

import java.util.Map;

public class UserOnLineRequestParam {
    public int bizId;
    public String classId;
    public String dottingTime;
    public int duration;
    public int fromType;
    /**
     * The map is stored by reference, so later changes to the caller's map appear here.
     */
    public Map<String,Object> intimateInfoMap;
    public boolean live;
    public String planId;
    public int planStatus;
    public String playProgress;
    public int roleType;
    public String stuCouId;
    public boolean suspend;

    public int getBizId() {
        return bizId;
    }

    public String getClassId() {
        return classId;
    }

    public String getDottingTime() {
        return dottingTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getFromType() {
        return fromType;
    }

    public String getPlanId() {
        return planId;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isSuspend() {
        return suspend;
    }

    /**
     * Goes through parseInt: " 42 " becomes 42, while null, empty or non-numeric text such as
     * "abc" sets bizId to 0 rather than throwing.
     */
    public Object setBizId(String bizId) {
        this.bizId = parseInt(bizId);
        return null;
    }

    public Object setBizId(int bizId) {
        this.bizId = bizId;
        return null;
    }

    public Object setClassId(String classId) {
        this.classId = classId;
        return null;
    }

    public Object setDottingTime(String dottingTime) {
        this.dottingTime = dottingTime;
        return null;
    }

    public Object setDuration(int duration) {
        this.duration = duration;
        return null;
    }

    public Object setFromType(int fromType) {
        this.fromType = fromType;
        return null;
    }

    public void setIntimateInfoMap(Map<String,Object> intimateInfoMap) {
        this.intimateInfoMap = intimateInfoMap;
    }

    public Object setLive(boolean live) {
        this.live = live;
        return null;
    }

    public Object setPlanId(String planId) {
        this.planId = planId;
        return null;
    }

    public Object setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
        return null;
    }

    public Object setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
        return null;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public Object setSuspend(boolean suspend) {
        this.suspend = suspend;
        return null;
    }


    /**
     * Trims before parsing and catches every exception, the NullPointerException from a null s as
     * well as the NumberFormatException from text or from values beyond int range such as
     * "3000000000", returning 0 in each case.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
