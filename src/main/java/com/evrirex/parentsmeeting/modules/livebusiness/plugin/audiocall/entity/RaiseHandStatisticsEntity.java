package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * RaiseHandStatisticsEntity
 */
public class RaiseHandStatisticsEntity {
    private boolean token;
    private boolean planLinkFlag;
    private int linkNum;
    private int applyNum;

    public boolean getToken() {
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

    public java.lang.Object getApplyNum() {
        return applyNum;
    }

    public void getLinkNum() {
    }
}
