/*
 * Mutable bean for a question placed in a video: each setter stores its value and the matching
 * getter returns it unchanged, with no checks, copies or derived values. It links to the other
 * shown entities through a list of ReleaseedInfos and one EnglishH5Entity. Because it implements
 * Serializable, those two are written along with it when the object is serialized. No
 * serialVersionUID is declared, so the default one is computed from the class structure, and
 * adding or removing a field makes earlier serialized instances unreadable.
 */
package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * A question inserted into a video: its id and type, when it appears and ends, and the courseware package behind it.
 */
public class BaseVideoQuestionEntity implements Serializable {
    private String vQuestionID;
    private String vQuestionType;
    private String url;
    private String name;
    private String courseWareId;
    /**
     * packageId and packageAttr are also held by EnglishH5Entity, and nothing here copies one into
     * the other, so a caller that needs them to agree must set both.
     */
    private String packageId;
    private String packageAttr;
    private String interactType;
    private int vCategory;
    /**
     * Both times default to 0 when unset, and nothing here checks that the end time lies after the
     * insert time.
     */
    private int vQuestionInsretTime;
    private int vEndTime;
    private boolean answered;
    /**
     * Stored as given, not copied, so a caller that edits the list it passed in or got back
     * changes this object. For serialization the list object itself must be a serializable
     * implementation such as ArrayList, or writing fails with NotSerializableException.
     */
    private java.util.List<ReleaseedInfos> releaseInfos;
    private EnglishH5Entity englishH5Entity;

    public String getVQuestionID() {
        return vQuestionID;
    }

    public void setVQuestionID(String vQuestionID) {
        this.vQuestionID = vQuestionID;
    }

    public String getVQuestionType() {
        return vQuestionType;
    }

    public void setVQuestionType(String vQuestionType) {
        this.vQuestionType = vQuestionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(String courseWareId) {
        this.courseWareId = courseWareId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(String packageAttr) {
        this.packageAttr = packageAttr;
    }

    public String getInteractType() {
        return interactType;
    }

    public void setInteractType(String interactType) {
        this.interactType = interactType;
    }

    public int getVCategory() {
        return vCategory;
    }

    public void setVCategory(int vCategory) {
        this.vCategory = vCategory;
    }

    public int getVQuestionInsretTime() {
        return vQuestionInsretTime;
    }

    public void setVQuestionInsretTime(int vQuestionInsretTime) {
        this.vQuestionInsretTime = vQuestionInsretTime;
    }

    public int getVEndTime() {
        return vEndTime;
    }

    public void setVEndTime(int vEndTime) {
        this.vEndTime = vEndTime;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public java.util.List<ReleaseedInfos> getReleaseInfos() {
        return releaseInfos;
    }

    public void setReleaseInfos(java.util.List<ReleaseedInfos> releaseInfos) {
        this.releaseInfos = releaseInfos;
    }

    public EnglishH5Entity getEnglishH5Entity() {
        return englishH5Entity;
    }

    public void setEnglishH5Entity(EnglishH5Entity englishH5Entity) {
        this.englishH5Entity = englishH5Entity;
    }

}
