package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

public class GetStatisticsParams {
    public int planId;

    public void setPlanId(int planId) {
        this.planId = planId;
    }
}
