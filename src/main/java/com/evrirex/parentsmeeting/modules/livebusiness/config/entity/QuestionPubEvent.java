/*
 * A plain mutable holder of six private fields, each read and written through its own getter and
 * setter with no validation, so any value is accepted. Until set, interactionId is null,
 * noticeType and roundNum are 0, and the three flags are false. The boolean getters use the
 * is-prefix (isForce, isCloseResultPager, isShowResultView) while the setters drop it (setForce,
 * setCloseResultPager, setShowResultView). toString lists all six fields, quoting only
 * interactionId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config.entity;

/**
 * Posted on the event bus when an interactive question is published or closed, so that the
 * room's other businesses (energy, PK...) react. noticeType is the IRC notice type of the question.
 */
public class QuestionPubEvent {
    private String interactionId;
    private int noticeType;
    private boolean isForce;
    private boolean isCloseResultPager;
    private boolean showResultView;
    private int roundNum;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean isForce) {
        this.isForce = isForce;
    }

    public boolean isCloseResultPager() {
        return isCloseResultPager;
    }

    public void setCloseResultPager(boolean isCloseResultPager) {
        this.isCloseResultPager = isCloseResultPager;
    }

    public boolean isShowResultView() {
        return showResultView;
    }

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    @Override
    public String toString() {
        // A null interactionId prints as interactionId='null', because string concatenation
        // renders null as that word.
        return "QuestionPubEvent{interactionId='" + interactionId + "', noticeType=" + noticeType + ", isForce=" + isForce
                + ", isCloseResultPager=" + isCloseResultPager + ", showResultView=" + showResultView
                + ", roundNum=" + roundNum + '}';
    }
}
