/*
 * Holds the result of a submitted answer: room, student and virtual ids, counts, a right flag,
 * gold, energy, rate and time, ids and types, plus a list of per-question Answer entries. Getters
 * exist for the right flag, gold, right rate and the answer list. Values go in through setters
 * with no checks or conversion.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class AnswerResultEntity {
    private int resultType;
    private String liveId;
    private String stuId;
    private String virtualId;
    private int testCount;
    /**
     * Kept as the int it is given; this class never turns it into a boolean.
     */
    private int isRight;
    private int gold;
    private int energy;
    /**
     * Stored as given as a double, with no range check.
     */
    private double rightRate;
    /**
     * Stored as the long it is given; this class fixes no unit for it.
     */
    private long createTime;
    /**
     * Both lists are kept by reference and not copied, and each stays null until set. So
     * getAnswerList may return null.
     */
    private java.util.List<String> idArray;
    private int type;
    /**
     * Each Answer holds one question, so the list has as many entries as the caller put in, with
     * no check against testCount.
     */
    private java.util.List<Answer> answerList;
    private int interactType;

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setRightRate(double rightRate) {
        this.rightRate = rightRate;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setIdArray(java.util.List<String> idArray) {
        this.idArray = idArray;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAnswerList(java.util.List<Answer> answerList) {
        this.answerList = answerList;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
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
        /**
         * Per-question fields are set through plain setters and stored as given, with no checks.
         */
        private String liveId;
        private String stuId;
        private String testId;
        private String testSrc;
        private int testType;
        private int isRight;
        private double rightRate;
        private long createTime;
        /**
         * Three lists: chosen options, filled blanks and the right answers. Each is null until set
         * and kept by reference.
         */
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

        /**
         * Gives the question's right flag as the int it was set to.
         */
        public int getIsRight() {
            return isRight;
        }
    }
}
