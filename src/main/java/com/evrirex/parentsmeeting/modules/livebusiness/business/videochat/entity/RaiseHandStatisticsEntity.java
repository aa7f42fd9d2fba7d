/*
 * Holds raise-hand counts, a link flag and a token as public fields with accessors. Counts start
 * at 0 and the token at null. planLinkFlag has a setter but no getter, so it is read through the
 * field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

public class RaiseHandStatisticsEntity {
    public int applyNum;
    public int linkNum;
    public boolean planLinkFlag;
    public String token;

    public int getApplyNum() {
        return applyNum;
    }

    public int getLinkNum() {
        return linkNum;
    }

    public String getToken() {
        return token;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setLinkNum(int linkNum) {
        this.linkNum = linkNum;
    }

    public void setPlanLinkFlag(boolean planLinkFlag) {
        this.planLinkFlag = planLinkFlag;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
