package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * RaiseHandStatisticsEntity
 */
public class RaiseHandStatisticsEntity {
    private java.lang.String token;
    private boolean planLinkFlag;
    private int linkNum;
    private int applyNum;

    public java.lang.String getToken() {
        return token;
    }

    public void setPlanLinkFlag(boolean arg0) {
        this.planLinkFlag = arg0;
    }

    public void setLinkNum(int arg0) {
        this.linkNum = arg0;
    }

    public void setApplyNum(int arg0) {
        this.applyNum = arg0;
    }

    public void setToken(java.lang.String arg0) {
        this.token = arg0;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getLinkNum() {
        return linkNum;
    }
}
