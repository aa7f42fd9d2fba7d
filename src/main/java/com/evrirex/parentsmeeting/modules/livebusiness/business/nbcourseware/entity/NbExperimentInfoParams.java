/*
 * Request parameters for fetching NB experiment info: ids held as strings or ints and pageIds as
 * one string, set through plain setters with no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbExperimentInfoParams {
    public String bizId;
    public int courseWareId;
    public String interactionId;
    public int packageId;
    public String pageIds;
    /**
     * Boxed, so it stays null until set, unlike the int ids, which default to 0.
     */
    public Integer planId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }
}
