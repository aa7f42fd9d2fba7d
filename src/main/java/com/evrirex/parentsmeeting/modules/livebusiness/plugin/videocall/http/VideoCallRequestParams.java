/*
 * Gathers the ids of one video-call request: plan, class, team, course, student, interaction and
 * room, along with the user and stream kinds, names and a start video size. Every field is written
 * through a setter, and only psId can also be read back here. VideoSize declares no members, and
 * PORTRAIT_SIZE is a mutable static that stays null until some code assigns it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * VideoCallRequestParams
 */
public class VideoCallRequestParams {
    /**
     * Shared by every instance; since it is not final, any code can replace it, and it is null
     * until then.
     */
    public static com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize PORTRAIT_SIZE;
    private int sourceId;
    private int planId;
    private int classId;
    private int teamId;
    /**
     * courseId and stuCouId are strings, while the plan, class, team and student ids are ints;
     * callers must convert to match.
     */
    private String courseId;
    private String stuCouId;
    private int bizId;
    private int linkType;
    private int stuId;
    /** The student's account on the message server. */
    private String psId;
    private String interactionId;
    private int userType;
    private int streamMode;
    /**
     * roomId is the only long id, so a room number outside the int range still fits.
     */
    private long roomId;
    private String stuName;
    private String className;
    /**
     * Keeps the caller's VideoSize reference; VideoSize declares no fields, so only its identity
     * and type are stored.
     */
    private com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize startConfig;

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getPsId() {
        return psId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setStartConfig(com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams.VideoSize startConfig) {
        this.startConfig = startConfig;
    }
    /**
     * VideoSize
     */
    public static class VideoSize {
    }

}
