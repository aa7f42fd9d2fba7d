/*
 * Request fields for fetching an NB experiment's info: business, plan, interaction, courseware and
 * package ids, with the page ids in one string. It has setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * NbExperimentInfoParams
 */
public class NbExperimentInfoParams {
    private int bizId;
    /**
     * An Integer, so it stays null when unset, unlike the int ids that default to 0.
     */
    private Integer planId;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    private String pageIds;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }
}
