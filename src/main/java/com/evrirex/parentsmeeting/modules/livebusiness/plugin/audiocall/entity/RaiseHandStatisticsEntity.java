/*
 * Holds raise-hand statistics: a token, a planLinkFlag and the linkNum and applyNum counts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity;

/**
 * RaiseHandStatisticsEntity
 */
public class RaiseHandStatisticsEntity {
    private String token;
    /**
     * Has a setter but no getter, so nothing in this class reads planLinkFlag back.
     */
    private boolean planLinkFlag;
    private int linkNum;
    private int applyNum;

    public String getToken() {
        return token;
    }

    public void setPlanLinkFlag(boolean planLinkFlag) {
        this.planLinkFlag = planLinkFlag;
    }

    public void setLinkNum(int linkNum) {
        this.linkNum = linkNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getLinkNum() {
        return linkNum;
    }
}
