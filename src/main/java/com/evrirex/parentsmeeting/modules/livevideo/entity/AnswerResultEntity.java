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
    private java.util.List<Answer> answerList;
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

    public void setAnswerList(java.util.List<Answer> p0) {
        this.answerList = p0;
    }

    public void setInteractType(int p0) {
        this.interactType = p0;
    }

    public int getIsRight() {
        return isRight;
    }

    public int getGold() {
        return gold;
    }

    public double getRightRate() {
        return rightRate;
    }

    public java.util.List<Answer> getAnswerList() {
        return answerList;
    }

    /** One question's answer: what the student chose or filled in, and whether it was right. */
    public static class Answer {
        private String liveId;
        private String stuId;
        private String testId;
        private String testSrc;
        private int testType;
        private int isRight;
        private double rightRate;
        private long createTime;
        private java.util.List<String> choiceList;
        private java.util.List<String> blankList;
        private java.util.List<String> rightAnswers;

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setTestSrc(String testSrc) {
            this.testSrc = testSrc;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public void setIsRight(int isRight) {
            this.isRight = isRight;
        }

        public void setRightRate(double rightRate) {
            this.rightRate = rightRate;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setChoiceList(java.util.List<String> choiceList) {
            this.choiceList = choiceList;
        }

        public void setBlankList(java.util.List<String> blankList) {
            this.blankList = blankList;
        }

        public void setRightAnswers(java.util.List<String> rightAnswers) {
            this.rightAnswers = rightAnswers;
        }

        public int getIsRight() {
            return isRight;
        }
    }
}
