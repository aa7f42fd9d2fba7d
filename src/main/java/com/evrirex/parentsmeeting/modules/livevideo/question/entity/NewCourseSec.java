package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

public class NewCourseSec {
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec.Test> tests = new java.util.ArrayList<>();
    private int isGame;
    private int isAnswerValue;
    private long releaseTime;
    private long operateTimeStamp;
    private long endTime;

    public int getIsAnswer() {
        return isAnswerValue;
    }

    public java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec.Test> getTests() {
        return tests;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsAnswer(int p0) {
        this.isAnswerValue = p0;
    }

    public void setReleaseTime(long p0) {
        this.releaseTime = p0;
    }

    public void setOperateTimeStamp(long p0) {
        this.operateTimeStamp = p0;
    }

    public void setIsGame(int p0) {
        this.isGame = p0;
    }

    public void setEndTime(long p0) {
        this.endTime = p0;
    }

    public static class Test {
        private String userAnswerContent;
        private String previewPath;
        private String idValue;
        private String testTypeValue;
        private org.json.JSONObject json;

        public String getTestType() {
            return testTypeValue;
        }

        public String getId() {
            return idValue;
        }

        public String getUserAnswerContent() {
            return userAnswerContent;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setId(String p0) {
            this.idValue = p0;
        }

        public void setTestType(String p0) {
            this.testTypeValue = p0;
        }

        public void setPreviewPath(String p0) {
            this.previewPath = p0;
        }

        public void setJson(org.json.JSONObject p0) {
            this.json = p0;
        }
    }
}
