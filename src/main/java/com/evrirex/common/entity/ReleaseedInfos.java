/*
 * Serializable mutable bean for one released courseware item, held in the releaseInfos list of
 * BaseVideoQuestionEntity; getters return what setters stored, with no checks.
 */
package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * One released item (question page) of an interactive courseware.
 */
public class ReleaseedInfos implements Serializable {
    private String id;
    private String type;
    private String role;
    private String answer;
    /**
     * estimatedTime, isVoice and totalScore are kept as Strings. Any numeric or yes/no reading of
     * them needs parsing in the caller, which must also handle null, their value when unset.
     */
    private String estimatedTime;
    private String assess_ref;
    private String isVoice;
    private String totalScore;
    /**
     * The only int field; it defaults to 0, so an item whose page was never set reports page 0.
     */
    private int pageId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getAssess_ref() {
        return assess_ref;
    }

    public void setAssess_ref(String assess_ref) {
        this.assess_ref = assess_ref;
    }

    public String getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(String isVoice) {
        this.isVoice = isVoice;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /** Courseware page of the item. */
    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
