/*
 * A new-course section: the tests it holds, game and answer flags, and its release, operate and
 * end times, filled through setters. getTests returns the list object itself, so callers add tests
 * to it directly. The list starts empty and cannot become null, because it has no setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.entity;

public class NewCourseSec {
    private java.util.ArrayList<com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec.Test> tests = new java.util.ArrayList<>();
    private int isGame;
    /**
     * Held under this name, but read through getIsAnswer and written through setIsAnswer.
     */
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

    public void setIsAnswer(int isAnswer) {
        this.isAnswerValue = isAnswer;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setOperateTimeStamp(long operateTimeStamp) {
        this.operateTimeStamp = operateTimeStamp;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * One test of the section: its id and type, the path of its preview, the user's answer
     * content, and a JSON object kept with it. The id and type are stored in idValue and
     * testTypeValue and read through getId and getTestType.
     */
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

        public void setId(String id) {
            this.idValue = id;
        }

        public void setTestType(String testType) {
            this.testTypeValue = testType;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public void setJson(org.json.JSONObject json) {
            this.json = json;
        }
    }
}
