/*
 * Mutable bean of six RTC strings, each null until set: two tokens, two room ids and the teacher's
 * video and audio uids.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * RTC tokens and room ids of the lesson.
 */
public class RtcConfig {
    /**
     * token and tutorToken are separate fields, as are teacherRoomId and tutorRoomId; nothing here
     * pairs a token with a room.
     */
    private String token;
    /**
     * Video and audio uids are held apart and may differ.
     */
    private String teacherVideoUid;
    private String teacherAudioUid;
    private String tutorToken;
    private String teacherRoomId;
    private String tutorRoomId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTeacherVideoUid() {
        return teacherVideoUid;
    }

    public void setTeacherVideoUid(String teacherVideoUid) {
        this.teacherVideoUid = teacherVideoUid;
    }

    public String getTeacherAudioUid() {
        return teacherAudioUid;
    }

    public void setTeacherAudioUid(String teacherAudioUid) {
        this.teacherAudioUid = teacherAudioUid;
    }

    public String getTutorToken() {
        return tutorToken;
    }

    public void setTutorToken(String tutorToken) {
        this.tutorToken = tutorToken;
    }

    public String getTeacherRoomId() {
        return teacherRoomId;
    }

    public void setTeacherRoomId(String teacherRoomId) {
        this.teacherRoomId = teacherRoomId;
    }

    public String getTutorRoomId() {
        return tutorRoomId;
    }

    public void setTutorRoomId(String tutorRoomId) {
        this.tutorRoomId = tutorRoomId;
    }

}
