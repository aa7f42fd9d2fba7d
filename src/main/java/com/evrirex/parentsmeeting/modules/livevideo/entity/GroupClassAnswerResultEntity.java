/*
 * Carries the result of a group-class answer: a result type, an interaction type, and two Answer
 * records, one for the student and one for the team. Each Answer holds one submission's gold,
 * score, ids, chosen and filled answers, right answers, and the rank, name, head image and
 * completion shown with it. Everything is set field by field through setters, and any value not
 * set keeps its Java default (0, 0.0 or null). Callers should null-check the two Answer references
 * before reading them.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class GroupClassAnswerResultEntity {
    /**
     * Result type code, stored as given and returned unchanged by getType.
     */
    private int type;
    /**
     * The student's own answer; null until setMyAnswer is called.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer myAnswer;
    /**
     * The team's answer, kept apart from myAnswer; also null until set.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer teamAnswer;
    /**
     * Stored independently of type, so the two codes can differ for one result.
     */
    private int interactType;

    public void setType(int type) {
        this.type = type;
    }

    public void setMyAnswer(com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setTeamAnswer(com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer teamAnswer) {
        this.teamAnswer = teamAnswer;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer getMyAnswer() {
        return myAnswer;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer getTeamAnswer() {
        return teamAnswer;
    }

    public int getType() {
        return type;
    }

    /** The kind of interaction the result belongs to (voice test, game...). */
    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getInteractType() {
        return interactType;
    }

    /**
     * One submission's data; a fresh instance holds 0, 0.0 and nulls until its setters fill it.
     */
    public static class Answer {
        private int gold;
        private int score;
        private String liveId;
        private String stuId;
        private String testId;
        private String testSrc;
        private int testType;
        /**
         * Kept as an int; no method here limits it to particular values.
         */
        private int isRight;
        /**
         * Stored as a double exactly as set; nothing here rounds it or clamps it to a range.
         */
        private double rightRate;
        private long createTime;
        /**
         * The list setters store the caller's list itself, not a copy, so later changes to that
         * list show through here.
         */
        private java.util.List<String> choiceList;
        private java.util.List<String> blankList;
        private java.util.List<String> rightAnswers;
        /**
         * Set and read directly; nothing here derives it from score or gold.
         */
        private int rankNum;
        private String headPath;
        private String name;
        /**
         * Stored as given; no method checks that it stays within a percentage range.
         */
        private int completePercentage;

        public int getGold() {
            return gold;
        }

        public int getScore() {
            return score;
        }

        public String getHeadPath() {
            return headPath;
        }

        public String getName() {
            return name;
        }

        public void setRankNum(int rankNum) {
            this.rankNum = rankNum;
        }

        public int getCompletePercentage() {
            return completePercentage;
        }

        public void setCompletePercentage(int completePercentage) {
            this.completePercentage = completePercentage;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setScore(int score) {
            this.score = score;
        }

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

        public int getRankNum() {
            return rankNum;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
