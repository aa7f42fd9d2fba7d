/*
 * Holds one praise event on the video stand: whether it is real or simulated, whether a teacher
 * sent it, whether it is a request for praise, the id of the student whose count it raises, that
 * student's name and avatar, and how many praises it carries. The bridge pager creates simulated
 * ones with a count of one and splits real ones into single-count displays.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

/**
 * 点赞类
 */
public class PraiseEntity {

    /**
     * False for the simulated praise made by the bridge pager's timer.
     */
    private boolean isActual;
    private String studId;
    private String studUserName;
    private String studUserAvatar;
    private boolean fromTeacher;
    /**
     * 是否索要点赞，如果为true，表示自己向对方要赞
     */
    private boolean isReceiver;
    /**
     * Number of praises carried. sendPraiseActual plays this many animations and resets it to 1 on
     * each one.
     */
    private int count;

    /**
     * Name and avatar are not set here and stay null until their setters are called.
     */
    public PraiseEntity(boolean isActual, boolean fromTeacher, boolean isReceiver, String studId, int count) {
        this.isActual = isActual;
        this.fromTeacher = fromTeacher;
        this.isReceiver = isReceiver;
        this.studId = studId;
        this.count = count;
    }

    public boolean isActual() {
        return isActual;
    }

    public void setActual(boolean actual) {
        isActual = actual;
    }

    public String getStudId() {
        return studId;
    }

    public void setStudId(String studId) {
        this.studId = studId;
    }

    public String getStudUserName() {
        return studUserName;
    }

    public void setStudUserName(String studUserName) {
        this.studUserName = studUserName;
    }

    public String getStudUserAvatar() {
        return studUserAvatar;
    }

    public void setStudUserAvatar(String studUserAvatar) {
        this.studUserAvatar = studUserAvatar;
    }

    public boolean isFromTeacher() {
        return fromTeacher;
    }

    public void setFromTeacher(boolean fromTeacher) {
        this.fromTeacher = fromTeacher;
    }

    public boolean isReceiver() {
        return isReceiver;
    }

    public void setReceiver(boolean receiver) {
        isReceiver = receiver;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
