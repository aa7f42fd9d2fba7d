/*
 * Parameters for an NB login: ids and type as ints, each 0 until set, and a nickname string;
 * setters store values unchecked.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbLoginParams {
    public int bizId;
    public String nickName;
    public int planId;
    public int stuId;
    public int type;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
