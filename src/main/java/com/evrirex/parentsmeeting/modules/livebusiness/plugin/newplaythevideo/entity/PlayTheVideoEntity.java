/*
 * Holds the identity and message of a play-the-video interaction: student, teacher, item,
 * interaction, plan, business and class ids, the student's IRC id and a message. Each field has a
 * plain getter and setter with no validation, so unset ints read 0 and unset strings read null. It
 * is the value passed to IPlayTheVideoAction.clickPraise.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.entity;

/**
 * PlayTheVideoEntity
 */
public class PlayTheVideoEntity {
    private int stuId;
    /**
     * The teacher id is a string while the student id is an int, so the two are not
     * interchangeable.
     */
    private String teacherId;
    private String itemId;
    private String interactId;
    private int planId;
    private int bizId;
    private int classId;
    /**
     * Kept separate from stuId and stored as given.
     */
    private String stuIrcId;
    /**
     * Free text, stored as given with no length or null check.
     */
    private String message;

    public int getStuId() {
        return stuId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getInteractId() {
        return interactId;
    }

    public int getPlanId() {
        return planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getMessage() {
        return message;
    }

    public int getClassId() {
        return classId;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
