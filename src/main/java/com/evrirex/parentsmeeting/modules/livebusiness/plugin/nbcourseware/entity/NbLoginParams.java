package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.entity;

/**
 * NbLoginParams
 */
public class NbLoginParams {
    private int bizId;
    private int planId;
    private int stuId;
    private java.lang.String nickName;
    private int type;

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setNickName(java.lang.String arg0) {
        this.nickName = arg0;
    }

    public void setType(int arg0) {
        this.type = arg0;
    }
}
