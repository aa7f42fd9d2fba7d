/*
 * Holds live pre-init values as plain fields. These are mode, pattern, skin type, live type and
 * live type id, and the main and counselor teacher video addresses, each with a second SD-named
 * address. It also holds a video config, the student's IRC id, the plan id and the IRC rooms. Only
 * setIrcRooms does more than store its argument.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class BigLivePreInitInfo {
    private int mode;
    private int pattern;
    private int skinType;
    /**
     * The four video address strings are independent; none is derived from another.
     */
    private String mainTeacherVieo;
    private String mainTeacherVideoSD;
    private String counselorTeacherVideo;
    private String courselorTeacherVideoSD;
    /**
     * Kept by reference and null until set.
     */
    private com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity videoConfigEntity;
    private int liveType;
    private String liveTypeId;
    private String stuIrcId;
    /**
     * ircRooms and ircRoomsValue have no setters of their own and are written only together, by
     * setIrcRooms.
     */
    private String ircRooms;
    private String planId;
    private java.util.List<String> ircRoomsValue;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPattern() {
        return pattern;
    }

    public int getMode() {
        return mode;
    }

    public int getSkinType() {
        return skinType;
    }

    public String getMainTeacherVieo() {
        return mainTeacherVieo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public String getCourselorTeacherVideoSD() {
        return courselorTeacherVideoSD;
    }

    public com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity getVideoConfigEntity() {
        return videoConfigEntity;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    /**
     * Returns the JSON text, not the list.
     */
    public String getIrcRooms() {
        return ircRooms;
    }

    public String getPlanId() {
        return planId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public void setMainTeacherVieo(String mainTeacherVieo) {
        this.mainTeacherVieo = mainTeacherVieo;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public void setCourselorTeacherVideoSD(String courselorTeacherVideoSD) {
        this.courselorTeacherVideoSD = courselorTeacherVideoSD;
    }

    public void setVideoConfigEntity(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity videoConfigEntity) {
        this.videoConfigEntity = videoConfigEntity;
    }

    /**
     * Stores both the list (by reference) and its JSON array text. For example, a list of r1 and
     * r2 gives the text ["r1","r2"].
     */
    public void setIrcRooms(java.util.List<String> ircRoomsValue) {
        this.ircRoomsValue = ircRoomsValue;
        // The text is built once here, so later changes to the list never reach getIrcRooms.
        this.ircRooms = new org.json.JSONArray(ircRoomsValue).toString();
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }
}
