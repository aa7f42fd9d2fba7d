package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * IsGroupParmas
 */
public class IsGroupParmas {
    private int planId;
    private int stuId;
    private int bizId;

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }
}
