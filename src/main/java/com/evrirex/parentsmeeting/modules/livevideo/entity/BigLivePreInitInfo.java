package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class BigLivePreInitInfo {
    private int mode;
    private int pattern;
    private int skinType;
    private String mainTeacherVieo;
    private String mainTeacherVideoSD;
    private String counselorTeacherVideo;
    private String courselorTeacherVideoSD;
    private String videoConfigEntity;
    private int liveType;
    private String liveTypeId;
    private String stuIrcId;
    private String ircRooms;
    private String planId;
    private com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity videoConfigEntityValue;
    private java.util.List<String> ircRoomsValue;

    public void setMode(int p0) {
        this.mode = p0;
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

    public String getVideoConfigEntity() {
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

    public String getIrcRooms() {
        return ircRooms;
    }

    public String getPlanId() {
        return planId;
    }

    public void setLiveTypeId(String p0) {
        this.liveTypeId = p0;
    }

    public void setPattern(int p0) {
        this.pattern = p0;
    }

    public void setPlanId(String p0) {
        this.planId = p0;
    }

    public void setSkinType(int p0) {
        this.skinType = p0;
    }

    public void setMainTeacherVieo(String p0) {
        this.mainTeacherVieo = p0;
    }

    public void setMainTeacherVideoSD(String p0) {
        this.mainTeacherVideoSD = p0;
    }

    public void setCounselorTeacherVideo(String p0) {
        this.counselorTeacherVideo = p0;
    }

    public void setCourselorTeacherVideoSD(String p0) {
        this.courselorTeacherVideoSD = p0;
    }

    public void setVideoConfigEntity(com.evrirex.parentsmeeting.modules.livevideo.entity.VideoConfigEntity p0) {
        this.videoConfigEntityValue = p0;
    }

    public void setIrcRooms(java.util.List<String> p0) {
        this.ircRoomsValue = p0;
    }

    public void setStuIrcId(String p0) {
        this.stuIrcId = p0;
    }

    public void setLiveType(int p0) {
        this.liveType = p0;
    }
}
