/*
 * Mutable holder of eight plain values, each read and written through its own getter and setter,
 * with no checks and no defaults beyond Java's 0 and null. Its planId, pullStream, pullType and
 * from have the same names and int types as fields of
 * ClassGroupRoomEntity.AfterCourseLiveInfoEntity. The long stuCouId lines up in type with that
 * class's stuCourseId, so moving values between the two classes has to be done field by field.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.remp;

public class LiveEnterEntity {
    /**
     * An int here but a String in ClassGroupChatInfoEntity, so moving a plan id from there needs
     * Integer.parseInt, which throws NumberFormatException on null or non-numeric text.
     */
    private int planId;
    /**
     * The only long among the ids; narrowing it to int would silently cut off values above
     * Integer.MAX_VALUE.
     */
    private long stuCouId;
    private int bizId;
    private int from;
    /**
     * Likewise an int here, while ClassGroupChatInfoEntity keeps classId as a String.
     */
    private int classId;
    private int pullStream;
    /**
     * The only reference field, so it alone stays null until its setter runs; every int field
     * starts at 0.
     */
    private String mainTeacherVideo;
    private int pullType;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getPullStream() {
        return pullStream;
    }

    public void setPullStream(int pullStream) {
        this.pullStream = pullStream;
    }

    public String getMainTeacherVideo() {
        return mainTeacherVideo;
    }

    public void setMainTeacherVideo(String mainTeacherVideo) {
        this.mainTeacherVideo = mainTeacherVideo;
    }

    public int getPullType() {
        return pullType;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }
}
