package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * VideoCallRequestParams
 */
public class VideoCallRequestParams {
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize PORTRAIT_SIZE;
    private int sourceId;
    private int planId;
    private int classId;
    private int teamId;
    private java.lang.String courseId;
    private java.lang.String stuCouId;
    private int bizId;
    private int linkType;
    private int stuId;
    /** The student's account on the message server. */
    private String psId;
    private java.lang.String interactionId;
    private int userType;
    private int streamMode;
    private long roomId;
    private java.lang.String stuName;
    private java.lang.String className;
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize startConfig;

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getPsId() {
        return psId;
    }

    public void setSourceId(int arg0) {
        this.sourceId = arg0;
    }

    public void setPlanId(int arg0) {
        this.planId = arg0;
    }

    public void setClassId(int arg0) {
        this.classId = arg0;
    }

    public void setTeamId(int arg0) {
        this.teamId = arg0;
    }

    public void setCourseId(java.lang.String arg0) {
        this.courseId = arg0;
    }

    public void setStuCouId(java.lang.String arg0) {
        this.stuCouId = arg0;
    }

    public void setBizId(int arg0) {
        this.bizId = arg0;
    }

    public void setLinkType(int arg0) {
        this.linkType = arg0;
    }

    public void setStuId(int arg0) {
        this.stuId = arg0;
    }

    public void setInteractionId(java.lang.String arg0) {
        this.interactionId = arg0;
    }

    public void setUserType(int arg0) {
        this.userType = arg0;
    }

    public void setStreamMode(int arg0) {
        this.streamMode = arg0;
    }

    public void setRoomId(long arg0) {
        this.roomId = arg0;
    }

    public void setStuName(java.lang.String arg0) {
        this.stuName = arg0;
    }

    public void setClassName(java.lang.String arg0) {
        this.className = arg0;
    }

    public void setStartConfig(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize arg0) {
        this.startConfig = arg0;
    }
    /**
     * VideoSize
     */
    public static class VideoSize {
    }

}
