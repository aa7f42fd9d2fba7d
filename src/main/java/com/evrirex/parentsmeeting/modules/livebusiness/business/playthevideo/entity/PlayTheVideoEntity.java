/*
 * Mutable record of one video-play interaction: ids for the plan, class, student, teacher and
 * item, plus a message, with a getter for each field. Several setters come in Integer and int
 * forms, and the Integer forms unbox into int fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity;

public class PlayTheVideoEntity {
    public String bizId;
    public int classId;
    public String interactId;
    public String itemId;
    public String message;
    public int planId;
    public int stuId;
    public String stuIrcId;
    public String teacherId;

    public String getBizId() {
        return bizId;
    }

    public int getClassId() {
        return classId;
    }

    public String getInteractId() {
        return interactId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getMessage() {
        return message;
    }

    public int getPlanId() {
        return planId;
    }

    public int getStuId() {
        return stuId;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * Always returns null; the Object return type carries no value, so callers cannot chain on it.
     */
    public Object setBizId(String bizId) {
        this.bizId = bizId;
        return null;
    }

    /**
     * Unboxing a null Integer here throws NullPointerException; the int overload is chosen for
     * primitive arguments.
     */
    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Also always returns null, and a null argument fails on unboxing, as in setClassId(Integer).
     */
    public Object setPlanId(Integer planId) {
        this.planId = planId;
        return null;
    }

    public Object setPlanId(int planId) {
        this.planId = planId;
        return null;
    }

    public void setStuId(Integer stuId) {
        this.stuId = stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
