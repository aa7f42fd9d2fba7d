/*
 * Holds a group-class report. The participation and right rates are int percentages, while the
 * highest voice score, gold and finished plan count are strings.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

/**
 * 小组课战报：参与率、正确率（百分比）、最高语音分、金币与已完成课次。
 */
public class ClassReportEntity {
    private int participationRate;
    private int rightRate;
    /**
     * These three are kept as strings, so callers show them as given and must parse them before
     * doing any arithmetic; null means not set.
     */
    private String voiceHighest;
    private String gold;
    private String finishedPlanNum;

    public int getParticipationRate() {
        return participationRate;
    }

    public void setParticipationRate(int participationRate) {
        this.participationRate = participationRate;
    }

    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    public String getVoiceHighest() {
        return voiceHighest;
    }

    public void setVoiceHighest(String voiceHighest) {
        this.voiceHighest = voiceHighest;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getFinishedPlanNum() {
        return finishedPlanNum;
    }

    public void setFinishedPlanNum(String finishedPlanNum) {
        this.finishedPlanNum = finishedPlanNum;
    }
}
