/*
 * Three request fields set through setters; the boxed Integer ids stay null, not zero, until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class IsGroupParmas {
    public String bizId;
    public Integer planId;
    public Integer stuId;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }
}
