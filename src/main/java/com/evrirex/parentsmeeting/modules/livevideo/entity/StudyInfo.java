package com.evrirex.parentsmeeting.modules.livevideo.entity;

/** The audited pupil's study in the class: sign-in time, time online, test accuracy and rank, as shown. */
public class StudyInfo {
    private String signTime;
    private String onlineTime;
    private String testRate;
    private String myRank;

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getTestRate() {
        return testRate;
    }

    public void setTestRate(String testRate) {
        this.testRate = testRate;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }
}
