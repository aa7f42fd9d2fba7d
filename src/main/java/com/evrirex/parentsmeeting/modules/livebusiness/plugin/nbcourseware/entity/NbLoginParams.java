/*
 * Login fields for an NB experiment: business, plan and pupil ids, a nickname and a type code.
 * Each is written through a setter, and none is read back in this class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * NbLoginParams
 */
public class NbLoginParams {
    private int bizId;
    private int planId;
    private int stuId;
    private String nickName;
    private int type;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
