package com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity;

public class GroupGameTestInfosEntity {
    private long releaseTime;
    private long operateTimeStamp;
    private long timeStamp;
    private boolean answered;
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity.TestInfoEntity> testInfoList;

    public void setReleaseTime(long p0) {
        this.releaseTime = p0;
    }

    public void setOperateTimeStamp(long p0) {
        this.operateTimeStamp = p0;
    }

    public void setTimeStamp(long p0) {
        this.timeStamp = p0;
    }

    public void setAnswered(boolean p0) {
        this.answered = p0;
    }

    public void setTestInfoList(java.util.List<com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity.TestInfoEntity> p0) {
        this.testInfoList = p0;
    }

    public static class TestInfoEntity {
        private String testId;
        private int testType;
        private String previewPath;
        private int answerLimitTime;
        private int totalTime;
        private int stemLength;
        private int singleCount;
        private String gameOrder;

        public void setTestId(String p0) {
            this.testId = p0;
        }

        public void setTestType(int p0) {
            this.testType = p0;
        }

        public void setPreviewPath(String p0) {
            this.previewPath = p0;
        }

        public void setAnswerLimitTime(int p0) {
            this.answerLimitTime = p0;
        }

        public void setTotalTime(int p0) {
            this.totalTime = p0;
        }

        public void setStemLength(int p0) {
            this.stemLength = p0;
        }

        public void setSingleCount(int p0) {
            this.singleCount = p0;
        }

        public void setGameOrder(String p0) {
            this.gameOrder = p0;
        }

        private int gameModel;
        private java.util.List<AnswersEntity> answerList;

        public void setGameModel(int gameModel) {
            this.gameModel = gameModel;
        }

        public void setAnswerList(java.util.List<AnswersEntity> answerList) {
            this.answerList = answerList;
        }

        /** One answer of a game test: its id and text. */
        public static class AnswersEntity {
            private int id;
            private String text;

            public void setId(int id) {
                this.id = id;
            }

            public void setText(String text) {
                this.text = text;
            }

            private int singleTime;

            public void setSingleTime(int singleTime) {
                this.singleTime = singleTime;
            }
        }
    }
}
