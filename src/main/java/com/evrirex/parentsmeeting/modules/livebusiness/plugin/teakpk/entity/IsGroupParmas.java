/*
 * Carries planId, stuId and bizId as ints set through plain setters; there are no getters, and any
 * field left unset stays 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * IsGroupParmas
 */
public class IsGroupParmas {
    private int planId;
    private int stuId;
    private int bizId;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }
}
