/*
 * Holds one question shown during a video: its id, type and category, the times it is inserted and
 * ends, its answers, release info and H5 addresses, and whether it has been answered. It is a
 * mutable holder with no logic. List and object fields start null, int fields 0 and booleans
 * false.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

public class VideoQuestionEntity {
    private int vCategory;
    /**
     * vQuestionInsretTime and vEndTime are ints. The separate endtime field below is a long, and
     * setting one never changes the other.
     */
    private int vQuestionInsretTime;
    private int vEndTime;
    /**
     * The question's data as text, kept as it came and not parsed here.
     */
    private String orgDataStr;
    /**
     * Starts false; setAnswered is the only way this class changes it.
     */
    private boolean answered;
    private int questionIndex;
    /**
     * begintime and timer are plain ints with setters and no range checks, so negative values are
     * stored as given.
     */
    private int begintime;
    private int timer;
    private String vQuestionID;
    private String vQuestionType;
    private String srcType;
    private int interactType;
    private boolean newArtsCourseware;
    private String choiceType;
    private String roles;
    /**
     * isVoice and isAllow42 are Strings, not booleans, so callers compare text rather than test a
     * flag, and must handle null.
     */
    private String isVoice;
    private String url;
    private String estimatedTime;
    private String answerDay;
    private int questionNum;
    private String vQuestionAnswer;
    /**
     * answerEntityLst and releaseInfos start null rather than empty.
     */
    private List<com.evrirex.common.entity.AnswerEntity> answerEntityLst;
    private String assess_ref;
    private String isAllow42;
    private String speechContent;
    /**
     * A long, separate from the int vEndTime; the two are never kept in step by this class.
     */
    private long endtime;
    private String packageAttr;
    private int packageId;
    private int courseWareId;
    private List<com.evrirex.common.entity.ReleaseedInfos> releaseInfos;
    private String voiceQuestiontype;
    private String name;
    private com.evrirex.common.entity.EnglishH5Entity englishH5Entity;
    /**
     * englishH5Play_url and h5Play_url are separate addresses; neither falls back to the other
     * here.
     */
    private String englishH5Play_url;
    private String h5Play_url;
    private String timePoint;
    private String date;

    public int getvCategory() {
        return vCategory;
    }

    public boolean isAnswered() {
        return answered;
    }

    public String getvQuestionType() {
        return vQuestionType;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public int getvQuestionInsretTime() {
        return vQuestionInsretTime;
    }

    public String getOrgDataStr() {
        return orgDataStr;
    }

    public int getvEndTime() {
        return vEndTime;
    }

    public void setvCategory(int vCategory) {
        this.vCategory = vCategory;
    }

    public void setvQuestionInsretTime(int vQuestionInsretTime) {
        this.vQuestionInsretTime = vQuestionInsretTime;
    }

    public void setvEndTime(int vEndTime) {
        this.vEndTime = vEndTime;
    }

    public void setOrgDataStr(String orgDataStr) {
        this.orgDataStr = orgDataStr;
    }

    public String getvQuestionID() {
        return vQuestionID;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public String getUrl() {
        return url;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public String getAnswerDay() {
        return answerDay;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public String getvQuestionAnswer() {
        return vQuestionAnswer;
    }

    public List<com.evrirex.common.entity.AnswerEntity> getAnswerEntityLst() {
        return answerEntityLst;
    }

    public String getSrcType() {
        return srcType;
    }

    public int getInteractType() {
        return interactType;
    }

    public String getAssess_ref() {
        return assess_ref;
    }

    public String getIsAllow42() {
        return isAllow42;
    }

    public String getSpeechContent() {
        return speechContent;
    }

    public long getEndtime() {
        return endtime;
    }

    public String getPackageAttr() {
        return packageAttr;
    }

    public int getPackageId() {
        return packageId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public List<com.evrirex.common.entity.ReleaseedInfos> getReleaseInfos() {
        return releaseInfos;
    }

    public String getVoiceQuestiontype() {
        return voiceQuestiontype;
    }

    /**
     * Overwrites the flag in either direction, so a question can be marked unanswered again.
     */
    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getName() {
        return name;
    }

    public com.evrirex.common.entity.EnglishH5Entity getEnglishH5Entity() {
        return englishH5Entity;
    }

    public String getEnglishH5Play_url() {
        return englishH5Play_url;
    }

    public String getH5Play_url() {
        return h5Play_url;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getTimer() {
        return timer;
    }

    public String getTimePoint() {
        return timePoint;
    }

    public String getDate() {
        return date;
    }

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public void setvQuestionID(String vQuestionID) {
        this.vQuestionID = vQuestionID;
    }

    public void setvQuestionType(String vQuestionType) {
        this.vQuestionType = vQuestionType;
    }

    public void setSrcType(String srcType) {
        this.srcType = srcType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public void setNewArtsCourseware(boolean newArtsCourseware) {
        this.newArtsCourseware = newArtsCourseware;
    }

    /**
     * Stores the caller's list reference as given, not a copy; null is kept.
     */
    public void setReleaseInfos(List<com.evrirex.common.entity.ReleaseedInfos> releaseInfos) {
        this.releaseInfos = releaseInfos;
    }
}
