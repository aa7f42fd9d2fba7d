/*
 * Holds the data for playing back one recorded live lesson. This covers the ids of the course,
 * section, live, class, subject and teachers, the video path and its cache and visit-time keys,
 * the server addresses for metadata, modules and chat records, and the lists of questions to show
 * during play. It is a mutable holder with no logic and no synchronisation, so it must be filled
 * before readers use it. Fields never set read as null, 0 or false.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

public class VideoLivePlayBackEntity {
    private long offset;
    /**
     * Both question lists start null, not empty, so callers must check for null or call the setter
     * first. They are separate references: setting one never changes the other.
     */
    private List<VideoQuestionEntity> lstVideoQuestion;
    private List<VideoQuestionEntity> tempLstVideoQuestion;
    private String backTip;
    private boolean initCmp;
    private String stuCourseId;
    private String fileId;
    /** The enter answer's data kept as it came, handed to H5 pages. */
    private String transmissionData;
    private String beforeClassFileId;
    private String afterClassFileId;
    private String courseName;
    private String liveId;
    private long nowTime;
    private boolean finishCourse;
    /**
     * An int code that reads 0 until setvLivePlayBackType is called, so 0 cannot be told apart
     * from "not set".
     */
    private int vLivePlayBackType;
    private String videoCacheKey;
    private String playVideoName;
    private String visitTimeKey;
    /**
     * The field name itself starts with "get", which is why its accessors are getGetMetadataUrl
     * and setGetMetadataUrl.
     */
    private String getMetadataUrl;
    private String videoPath;
    private long interval;
    private String courseId;
    private String sectionId;
    private int vCourseSendPlayVideoTime;
    /**
     * classId1 is a separate field from classId and is read only through getClassId1; setClassId
     * changes classId alone.
     */
    private String classId1;
    private String classId;
    private String gradId;
    private String mainTeacherName;
    private String creatorId;
    private String gentlyNotice;
    private int pattern;
    private int skinType;
    private String mainTeacherId;
    private String teacherId;
    private String mainTeacherImg;
    private String tutorTeacherId;
    private String tutorTeacherName;
    private String tutorTeacherImg;
    /**
     * Kept as raw text; nothing in this class parses it.
     */
    private String streamTimes;
    /**
     * sTime and eTime are read through getsTime and geteTime and written through setsTime and
     * seteTime. Both start at 0, so a reader cannot tell an unset time from a real zero.
     */
    private long sTime;
    private long eTime;
    private boolean bigLive;
    private String initModuleUrl;
    /**
     * As with getMetadataUrl, the "get" prefix belongs to the field name, giving
     * getGetChatRecordUrl and setGetChatRecordUrl.
     */
    private String getChatRecordUrl;
    /**
     * Stored as an unparsed JSON string; whoever reads it must parse it and handle null.
     */
    private String ircRoomsJson;
    private String liveTypeId;
    private String subjectId;
    private int protocol;
    private String teamId;
    private String edustage;

    public String getTransmissionData() {
        return transmissionData;
    }

    public void setTransmissionData(String transmissionData) {
        this.transmissionData = transmissionData;
    }

    public String getFileId() {
        return fileId;
    }

    public String getBeforeClassFileId() {
        return beforeClassFileId;
    }

    public String getAfterClassFileId() {
        return afterClassFileId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public List<VideoQuestionEntity> getLstVideoQuestion() {
        return lstVideoQuestion;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getLstVideoQuestion. Null is accepted and kept.
     */
    public void setLstVideoQuestion(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
    }

    public boolean isInitCmp() {
        return initCmp;
    }

    public long getNowTime() {
        return nowTime;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public boolean isFinishCourse() {
        return finishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        this.finishCourse = finishCourse;
    }

    public int getvLivePlayBackType() {
        return vLivePlayBackType;
    }

    public String getVideoCacheKey() {
        return videoCacheKey;
    }

    public String getPlayVideoName() {
        return playVideoName;
    }

    public String getVisitTimeKey() {
        return visitTimeKey;
    }

    /**
     * Same rule as setLstVideoQuestion: the reference is stored as given, and null is kept.
     */
    public void setTempLstVideoQuestion(List<VideoQuestionEntity> tempLstVideoQuestion) {
        this.tempLstVideoQuestion = tempLstVideoQuestion;
    }

    public String getGetMetadataUrl() {
        return getMetadataUrl;
    }

    /** The pupil's course id, as the old courseware playback names it. */
    public String getStuCoulId() {
        // Reads the same field as getStuCourseId, so both names always return the same value.
        return stuCourseId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getEdustage() {
        return edustage;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getBackTip() {
        return backTip;
    }

    public void setBackTip(String backTip) {
        this.backTip = backTip;
    }

    public long getInterval() {
        return interval;
    }

    public long getOffset() {
        return offset;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public List<VideoQuestionEntity> getTempLstVideoQuestion() {
        return tempLstVideoQuestion;
    }

    public int getvCourseSendPlayVideoTime() {
        return vCourseSendPlayVideoTime;
    }

    public void setvCourseSendPlayVideoTime(int vCourseSendPlayVideoTime) {
        this.vCourseSendPlayVideoTime = vCourseSendPlayVideoTime;
    }

    public String getClassId1() {
        return classId1;
    }

    public String getClassId() {
        return classId;
    }

    public String getGradId() {
        return gradId;
    }

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getGentlyNotice() {
        return gentlyNotice;
    }

    public int getPattern() {
        return pattern;
    }

    public void setInitCmp(boolean initCmp) {
        this.initCmp = initCmp;
    }

    /**
     * Also changes what getStuCoulId returns, since both getters read this one field.
     */
    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public String getMainTeacherId() {
        return mainTeacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getMainTeacherImg() {
        return mainTeacherImg;
    }

    public String getTutorTeacherId() {
        return tutorTeacherId;
    }

    public String getTutorTeacherName() {
        return tutorTeacherName;
    }

    public String getTutorTeacherImg() {
        return tutorTeacherImg;
    }

    public String getStreamTimes() {
        return streamTimes;
    }

    public long getsTime() {
        return sTime;
    }

    public long geteTime() {
        return eTime;
    }

    public boolean isBigLive() {
        return bigLive;
    }

    public String getInitModuleUrl() {
        return initModuleUrl;
    }

    public String getGetChatRecordUrl() {
        return getChatRecordUrl;
    }

    public String getIrcRoomsJson() {
        return ircRoomsJson;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setvLivePlayBackType(int vLivePlayBackType) {
        this.vLivePlayBackType = vLivePlayBackType;
    }

    public void setGetMetadataUrl(String getMetadataUrl) {
        this.getMetadataUrl = getMetadataUrl;
    }

    public void setInitModuleUrl(String initModuleUrl) {
        this.initModuleUrl = initModuleUrl;
    }

    public void setGetChatRecordUrl(String getChatRecordUrl) {
        this.getChatRecordUrl = getChatRecordUrl;
    }

    public void setIrcRoomsJson(String ircRoomsJson) {
        this.ircRoomsJson = ircRoomsJson;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * Takes a long with no range check; a negative value is stored as given.
     */
    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public void setMainTeacherId(String mainTeacherId) {
        this.mainTeacherId = mainTeacherId;
    }

    public void setMainTeacherName(String mainTeacherName) {
        this.mainTeacherName = mainTeacherName;
    }

    public void setMainTeacherImg(String mainTeacherImg) {
        this.mainTeacherImg = mainTeacherImg;
    }

    public void setTutorTeacherId(String tutorTeacherId) {
        this.tutorTeacherId = tutorTeacherId;
    }

    public void setTutorTeacherName(String tutorTeacherName) {
        this.tutorTeacherName = tutorTeacherName;
    }

    public void setTutorTeacherImg(String tutorTeacherImg) {
        this.tutorTeacherImg = tutorTeacherImg;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setBigLive(boolean bigLive) {
        this.bigLive = bigLive;
    }

    public void setStreamTimes(String streamTimes) {
        this.streamTimes = streamTimes;
    }

    public void setPlayVideoName(String playVideoName) {
        this.playVideoName = playVideoName;
    }

    public void setVideoCacheKey(String videoCacheKey) {
        this.videoCacheKey = videoCacheKey;
    }

    public void setVisitTimeKey(String visitTimeKey) {
        this.visitTimeKey = visitTimeKey;
    }

    public void setGradId(String gradId) {
        this.gradId = gradId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }
}
