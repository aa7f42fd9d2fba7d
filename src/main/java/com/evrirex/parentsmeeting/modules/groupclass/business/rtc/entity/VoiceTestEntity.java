/*
 * Collects one voice-test submission: scalar fields describing the session plus two independent
 * lists of AnswerItem rows. Every member is a plain getter or setter with no checks, except
 * AnswerItem's String overload of setPageId, which turns text into an int page id and falls back
 * to 0 instead of throwing. Both lists start null and the setters store the passed reference
 * itself, so later changes to the caller's list show up here.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音测评提交体：课次、小组与作答明细。
 */
public class VoiceTestEntity {
    private int bizId;
    /**
     * planId is the only boxed field, so it reads null until set, while stuCouId is a long and
     * every other number here starts at 0.
     */
    private Integer planId;
    private long stuCouId;
    private int groupId;
    private int classId;
    private int isForce;
    private int isPlayback;
    private int playMode;
    /**
     * answerTimeDuration is a double, so a fractional duration such as 2.5 is kept rather than
     * truncated.
     */
    private double answerTimeDuration;
    private int interactType;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    private String pageIds;
    /**
     * speechAnswerDetail and testAnswerItem share the AnswerItem type but are separate references;
     * setting one never fills the other.
     */
    private List<AnswerItem> speechAnswerDetail;
    private java.util.List<AnswerItem> testAnswerItem;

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

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public double getAnswerTimeDuration() {
        return answerTimeDuration;
    }

    public void setAnswerTimeDuration(double answerTimeDuration) {
        this.answerTimeDuration = answerTimeDuration;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public List<AnswerItem> getSpeechAnswerDetail() {
        return speechAnswerDetail;
    }

    public void setSpeechAnswerDetail(List<AnswerItem> speechAnswerDetail) {
        this.speechAnswerDetail = speechAnswerDetail;
    }

    public java.util.List<AnswerItem> getTestAnswerItem() {
        return testAnswerItem;
    }

    public void setTestAnswerItem(java.util.List<AnswerItem> testAnswerItem) {
        this.testAnswerItem = testAnswerItem;
    }

    /** 一条作答 */
    public static class AnswerItem {
        private int id;
        private int pageId;
        private String answer;
        private int score;
        private int sentenceNo;
        private double voiceTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPageId() {
            return pageId;
        }

        /**
         * Java picks this overload for int arguments and the String overload for text, so
         * setPageId(3) and setPageId("3") both store 3.
         */
        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        /** A page id as the playback question gives it (text); not a number gives 0. */
        public void setPageId(String pageId) {
            // Integer.parseInt also throws NumberFormatException for null, so null gives 0; it
            // does not trim, so " 7" gives 0; "+7" gives 7; and "2147483648", one past the int
            // maximum, overflows and gives 0.
            try {
                this.pageId = Integer.parseInt(pageId);
            } catch (NumberFormatException e) {
                // Assigning 0 rather than leaving the field alone means a bad string clears any id
                // set earlier, e.g. setPageId(5) followed by setPageId("x") leaves 0.
                this.pageId = 0;
            }
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getSentenceNo() {
            return sentenceNo;
        }

        public void setSentenceNo(int sentenceNo) {
            this.sentenceNo = sentenceNo;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
