/*
 * Event carrying an H5 type, a notice type and a round number, each an int defaulting to zero; the
 * mH5type accessors keep the field's m prefix in their names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event;

public class ForceCloseContributePageEvent {
    public int mH5type;
    public int noticeType;
    public int roundNum;

    public int getNoticeType() {
        return noticeType;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public int getmH5type() {
        return mH5type;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    public void setmH5type(int value) {
        mH5type = value;
    }
}
