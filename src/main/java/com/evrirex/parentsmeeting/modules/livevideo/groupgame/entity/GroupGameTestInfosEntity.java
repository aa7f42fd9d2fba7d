/*
 * Carries a group game's test data in plain fields filled through setters: timing values and an
 * answered flag for the whole set, plus a list of tests. Each test holds its id, type, preview
 * path, time and length values, counts, game order and model, and its own list of answers. The
 * setters store their argument as given, and lists are kept by reference, so later changes to a
 * passed list show here.
 */
package com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity;

public class GroupGameTestInfosEntity {
    private long releaseTime;
    private long operateTimeStamp;
    private long timeStamp;
    private boolean answered;
    /**
     * Stays null until setTestInfoList is called.
     */
    private java.util.List<com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity.TestInfoEntity> testInfoList;

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setOperateTimeStamp(long operateTimeStamp) {
        this.operateTimeStamp = operateTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setTestInfoList(java.util.List<com.evrirex.parentsmeeting.modules.livevideo.groupgame.entity.GroupGameTestInfosEntity.TestInfoEntity> testInfoList) {
        this.testInfoList = testInfoList;
    }

    /**
     * Static nested, so a test can be built on its own and then added to the outer list.
     */
    public static class TestInfoEntity {
        private String testId;
        private int testType;
        private String previewPath;
        private int answerLimitTime;
        private int totalTime;
        private int stemLength;
        private int singleCount;
        private String gameOrder;

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setTestType(int testType) {
            this.testType = testType;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public void setAnswerLimitTime(int answerLimitTime) {
            this.answerLimitTime = answerLimitTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public void setStemLength(int stemLength) {
            this.stemLength = stemLength;
        }

        public void setSingleCount(int singleCount) {
            this.singleCount = singleCount;
        }

        public void setGameOrder(String gameOrder) {
            this.gameOrder = gameOrder;
        }

        private int gameModel;
        /**
         * Null until setAnswerList is called; it is kept by reference, like the outer list.
         */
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
