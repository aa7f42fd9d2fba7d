/*
 * Holds a PK status: both sides' ClassEnergyInfo and a win status. It matches PkResultResponse
 * minus the student energy field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class PkStatResponse {
    public ClassEnergyInfo groupInfo;
    public ClassEnergyInfo rivalGroupInfo;
    /**
     * A primitive, so it reads 0 when unset.
     */
    public int winStat;

    public ClassEnergyInfo getGroupInfo() {
        return groupInfo;
    }

    public ClassEnergyInfo getRivalGroupInfo() {
        return rivalGroupInfo;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setGroupInfo(ClassEnergyInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setRivalGroupInfo(ClassEnergyInfo rivalGroupInfo) {
        this.rivalGroupInfo = rivalGroupInfo;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }
}
