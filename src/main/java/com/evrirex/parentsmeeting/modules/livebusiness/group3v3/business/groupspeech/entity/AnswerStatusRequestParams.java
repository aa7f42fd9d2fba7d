/*
 * Request body asking for answer states: it names the business, interaction, plan and source, and
 * lists the students as an array of long ids. Fields are public and filled through setters, and
 * the array is stored by reference, so later changes to the caller's array show here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class AnswerStatusRequestParams {
    public String bizId;
    public String interactionId;
    public int planId;
    public int sourceId;
    public long[] stuIds;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuIds(long[] stuIds) {
        this.stuIds = stuIds;
    }
}
