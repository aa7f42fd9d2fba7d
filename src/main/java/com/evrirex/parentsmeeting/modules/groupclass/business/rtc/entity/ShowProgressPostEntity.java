/*
 * Carries one per-word score record for a page, with an optional Extra object for timing, as a
 * mutable holder whose getters and setters do no checks; extra stays null until setExtra runs, so
 * readers must test it before calling getRestTime or getVoiceTime.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 秀场跟读进度：某位组员读完一个单词后的得分。
 */
public class ShowProgressPostEntity {
    private int bizId;
    private Integer planId;
    private int groupId;
    private String interactionId;
    private int pageId;
    private int wordId;
    /**
     * score is an int with no range check, and wordText and wordId are set separately, so nothing
     * keeps the text and the id in step.
     */
    private int score;
    private String wordText;
    private int robotId;
    /**
     * robot is a boolean with an is-style getter that starts false, while robotId is a separate
     * int, so a false robot flag can sit beside a nonzero robotId.
     */
    private boolean robot;
    private Extra extra;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(Integer planId) {
        this.planId = planId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public int getRobotId() {
        return robotId;
    }

    public void setRobotId(int robotId) {
        this.robotId = robotId;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    /** 剩余时间与语音时长 */
    public static class Extra {
        /**
         * restTime is a whole int while voiceTime is a double, so a voice duration keeps its
         * fraction, e.g. 1.5 stays 1.5 rather than becoming 1.
         */
        private int restTime;
        private double voiceTime;

        public int getRestTime() {
            return restTime;
        }

        public void setRestTime(int restTime) {
            this.restTime = restTime;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
