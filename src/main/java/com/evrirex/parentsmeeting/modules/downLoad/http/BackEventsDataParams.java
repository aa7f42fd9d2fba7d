package com.evrirex.parentsmeeting.modules.downLoad.http;

/**
 * JSON body of the big-live playback metadata request: the business and the plan.
 */
public class BackEventsDataParams {

    private int bizId;
    private int planId;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
