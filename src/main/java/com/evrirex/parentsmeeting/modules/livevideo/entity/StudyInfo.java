package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class StudyInfo {
    private int signTime;
    private int onlineTime;
    private String testRate;
    private String myRank;

    public int getSignTime() {
        return signTime;
    }

    public int getOnlineTime() {
        return onlineTime;
    }

    public String getTestRate() {
        return testRate;
    }

    public String getMyRank() {
        return myRank;
    }
}
