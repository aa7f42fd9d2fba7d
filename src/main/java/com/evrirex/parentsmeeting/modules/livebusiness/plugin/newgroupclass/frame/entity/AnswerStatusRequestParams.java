/*
 * Holds the parameters for asking the answer states of students in one interaction: biz, plan,
 * interaction and source ids, and the students' ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * AnswerStatusRequestParams
 */
public class AnswerStatusRequestParams {
    private int bizId;
    private int planId;
    private String interactionId;
    private int sourceId;
    /**
     * The ids are long values here, while AnswerStatusEntity returns student ids as strings.
     */
    private long[] stuIds;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setStuIds(long[] stuIds) {
        this.stuIds = stuIds;
    }
}
