package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

/**
 * GetStatisticsParams
 */
public class GetStatisticsParams {
    private int classId;
    private int planId;
    private int bizId;

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams setPlanId(int arg0) {
        this.planId = arg0;
        return this;
    }

    public com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity.GetStatisticsParams setBizId(int arg0) {
        this.bizId = arg0;
        return this;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
