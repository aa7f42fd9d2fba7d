package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * GetStatisticsParams
 */
public class GetStatisticsParams {
    private int planId;

    public java.lang.Object setPlanId(int arg0) {
        this.planId = arg0;
    }
}
