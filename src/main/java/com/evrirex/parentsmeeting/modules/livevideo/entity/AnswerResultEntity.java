package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class AnswerResultEntity {
    private int resultType;
    private String liveId;
    private String stuId;
    private String virtualId;
    private int testCount;
    private int isRight;
    private int gold;
    private int energy;
    private double rightRate;
    private long createTime;
    private java.util.List<String> idArray;
    private int type;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer> answerList;
    private int interactType;

    public void setResultType(int p0) {
        this.resultType = p0;
    }

    public void setLiveId(String p0) {
        this.liveId = p0;
    }

    public void setStuId(String p0) {
        this.stuId = p0;
    }

    public void setVirtualId(String p0) {
        this.virtualId = p0;
    }

    public void setTestCount(int p0) {
        this.testCount = p0;
    }

    public void setIsRight(int p0) {
        this.isRight = p0;
    }

    public void setGold(int p0) {
        this.gold = p0;
    }

    public void setEnergy(int p0) {
        this.energy = p0;
    }

    public void setRightRate(double p0) {
        this.rightRate = p0;
    }

    public void setCreateTime(long p0) {
        this.createTime = p0;
    }

    public void setIdArray(java.util.List<String> p0) {
        this.idArray = p0;
    }

    public void setType(int p0) {
        this.type = p0;
    }

    public void setAnswerList(java.util.List<com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer> p0) {
        this.answerList = p0;
    }

    public void setInteractType(int p0) {
        this.interactType = p0;
    }

    public static class Answer {
    }
}
