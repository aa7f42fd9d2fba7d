/*
 * Carries the five values of the enter-room request body. All of them are primitives, so a value
 * left unset reads as 0 instead of being absent.
 */
package com.evrirex.base.live.framework.http.param;

/**
 * Body of the enter-room request.
 */
public class BigLiveEnterParam {
    private int planId;
    /**
     * Unlike the int ids beside it, this is a long, so values above 2147483647 still fit.
     */
    private long stuCouId;
    private int bizId;
    private int acceptPlanVersion;
    private int userType;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getAcceptPlanVersion() {
        return acceptPlanVersion;
    }

    public void setAcceptPlanVersion(int acceptPlanVersion) {
        this.acceptPlanVersion = acceptPlanVersion;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

}
