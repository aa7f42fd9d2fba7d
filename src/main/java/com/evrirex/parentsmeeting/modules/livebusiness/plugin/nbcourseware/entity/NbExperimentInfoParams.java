package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * NbExperimentInfoParams
 */
public class NbExperimentInfoParams {
    private int bizId;
    private java.lang.Integer planId;
    private java.lang.String interactionId;
    private int courseWareId;
    private int packageId;
    private java.lang.String pageIds;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(java.lang.Integer arg0) {
        this.planId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setCourseWareId(int arg0) {
        this.courseWareId = arg0;
    }

    public void setPackageId(int arg0) {
        this.packageId = arg0;
    }

    public void setPageIds(java.lang.String arg0) {
        this.pageIds = arg0;
    }
}
