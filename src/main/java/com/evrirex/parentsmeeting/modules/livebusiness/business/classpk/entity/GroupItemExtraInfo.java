/*
 * Holds one int, winNum, with a getter and setter; GroupItemInfo carries it as extra.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class GroupItemExtraInfo {
    public int winNum;

    public int getWinNum() {
        return winNum;
    }

    public void setWinNum(int winNum) {
        this.winNum = winNum;
    }
}
