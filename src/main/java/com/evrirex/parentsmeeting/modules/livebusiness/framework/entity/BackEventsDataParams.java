package com.evrirex.parentsmeeting.modules.livebusiness.framework.entity;

/** Parameters of the request for the events of a playback (plan and business). */
public class BackEventsDataParams {
    private String planId;
    private int bizId;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanId(int planId) {
        this.planId = String.valueOf(planId);
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

}
