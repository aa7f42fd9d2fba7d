package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * AnswerStatusRequestParams
 */
public class AnswerStatusRequestParams {
    private int bizId;
    private int planId;
    private java.lang.String interactionId;
    private int sourceId;
    private long[] stuIds;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setSourceId(int arg0) {
        this.sourceId = arg0;
    }

    public void setStuIds(long[] arg0) {
        this.stuIds = arg0;
    }
}
