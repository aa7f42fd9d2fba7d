package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * AnswerStatusRequestParams
 */
public class AnswerStatusRequestParams {
    private int bizId;
    private int planId;
    private java.lang.String interactionId;
    private int sourceId;
    private java.util.List<java.lang.Integer> stuIds;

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

    public void setStuIds(java.util.List<java.lang.Integer> arg0) {
        this.stuIds = arg0;
    }
}
