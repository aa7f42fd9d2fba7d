package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class GroupClassAnswerResultEntity {
    private int type;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer myAnswer;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer teamAnswer;
    private int interactType;

    public void setType(int p0) {
        this.type = p0;
    }

    public void setMyAnswer(com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer p0) {
        this.myAnswer = p0;
    }

    public void setTeamAnswer(com.evrirex.parentsmeeting.modules.livevideo.entity.GroupClassAnswerResultEntity.Answer p0) {
        this.teamAnswer = p0;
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

    public static class Answer {
        private int gold;
        private int score;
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
        private int rankNum;
        private String headPath;
        private String name;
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

        public void setGold(int p0) {
            this.gold = p0;
        }

        public void setScore(int p0) {
            this.score = p0;
        }

        public void setLiveId(String p0) {
            this.liveId = p0;
        }

        public void setStuId(String p0) {
            this.stuId = p0;
        }

        public void setTestId(String p0) {
            this.testId = p0;
        }

        public void setTestSrc(String p0) {
            this.testSrc = p0;
        }

        public void setTestType(int p0) {
            this.testType = p0;
        }

        public void setIsRight(int p0) {
            this.isRight = p0;
        }

        public void setRightRate(double p0) {
            this.rightRate = p0;
        }

        public void setCreateTime(long p0) {
            this.createTime = p0;
        }

        public void setChoiceList(java.util.List<String> p0) {
            this.choiceList = p0;
        }

        public void setBlankList(java.util.List<String> p0) {
            this.blankList = p0;
        }

        public void setRightAnswers(java.util.List<String> p0) {
            this.rightAnswers = p0;
        }

        public int getRankNum() {
            return rankNum;
        }

        public void setHeadPath(String p0) {
            this.headPath = p0;
        }

        public void setName(String p0) {
            this.name = p0;
        }
    }
}
