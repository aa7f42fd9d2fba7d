/*
 * Holds the settings returned for entering a classroom: app id and key, chat ids and rooms, video
 * addresses and qualities, courseware file ids, nested URL and reconnect configs, layout, timing
 * and chat-control values. Every field is private with a plain getter and setter, and no method
 * checks or converts a value. Unset fields therefore keep the Java defaults, null for objects and
 * 0 for numbers, except isFinishCourse, which starts true. EnterConfigProxy wraps an instance and
 * forwards to these getters, and toString prints a subset for logs.
 */
package com.evrirex.base.live.framework.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EnterConfig {
    /**
     * 水印
     */
    private String waterMark;

    public String getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * 课堂时长
     */
    private String duration;

    /**
     * Kept as a String, so a caller that needs a number must parse it.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * irc昵称
     */
    private String ircNick;

    public String getIrcNick() {
        return ircNick;
    }

    public void setIrcNick(String ircNick) {
        this.ircNick = ircNick;
    }

    /**
     * irc是否使用keyvalue存储
     */
    private int ircUseKV;

    public int getIrcUseKV() {
        return ircUseKV;
    }

    public void setIrcUseKV(int ircUseKV) {
        this.ircUseKV = ircUseKV;
    }

    /**
     * 视频文件
     */
    private String videoFile;

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    /**
     * Holds a list of video paths, next to the single videoFile string.
     */
    private ArrayList<String> videoPath;

    /**
     * Returns the stored list itself, not a copy, and null until set.
     */
    public ArrayList<String> getVideoPath() {
        return videoPath;
    }

    /**
     * Stores the given list reference, so later changes by the caller show in this config.
     */
    public void setVideoPath(ArrayList<String> videoPath) {
        this.videoPath = videoPath;
    }



    /**
     * xeslide连接串
     */
    private EnterXeslide xeslide;

    public EnterXeslide getXeslide() {
        return xeslide;
    }

    public void setXeslide(EnterXeslide xeslide) {
        this.xeslide = xeslide;
    }


    /**
     * appId and appKey are plain strings with no checks, and toString prints both, so logging this
     * object logs them.
     */
    private String appId;

    private String appKey;

    private String stuIrcId;

    private String stuPlaybackIrcId;

    private String teacherIrcId;

    private String counselorIrcId;

    private String counselorPlaybackIrcId;

    /**
     * Kept as given; EnterConfigProxy.getIrcRoomsJson turns it into a JSON array string.
     */
    private List<String> ircRooms;

    private String ircPublicRoom;


    private String fileId;

    private String beforeClassFileId;

    private String afterClassFileId;

    /**
     * Stored as a bare int, and this class gives its values no meaning.
     */
    private int protocol;

    /**
     * Under Gson the JSON key "urls" maps to this field, so renaming the field keeps the wire
     * name, but changing the annotation does not.
     */
    @SerializedName("urls")
    private UrlConfig urlConfig;

    /**
     * websocket 重连策略标识
     */
    private Reseeding reseeding;

    /**
     * 设置清晰度
     */
    private String mainTeacherVideo;

    private String counselorTeacherVideo;

    private String mainTeacherVideoSD;

    private String counselorTeacherVideoSD;

    /**
     * skinType, ircSwitch and the other int switches read 0 when never set.
     */
    private int skinType;

    private int ircSwitch;

    private String followType;

    /**
     * tutorIsRtc is a String rather than a boolean, so callers compare its text.
     */
    private String tutorIsRtc;
    /**
     * 视频布局模式
     */
    private int videoContentMode;

    /**
     * playProgress is an int, while leftTime and unlockedTime are longs; this class fixes no unit
     * for any of them.
     */
    private int playProgress;
    /**
     * Starts true, so an EnterConfig that never receives this value reports a finished course. The
     * empty one EnterConfigProxy makes for a null config is one such case.
     */
    private boolean isFinishCourse = true;

    /**
     * 剩余时长
     */
    private long leftTime;
    /**
     * 倒计时结束，锁屏时长
     */
    private long unlockedTime;

    /**
     * 敏感话术替换开关
     */
    private int strategyType;

    /**
     * 表情的锁频次数
     */
    private int chatLock;

    public String getFollowType() {
        return followType;
    }

    public void setFollowType(String followType) {
        this.followType = followType;
    }

    public String getTeacherIrcId() {
        return teacherIrcId;
    }

    public void setTeacherIrcId(String teacherIrcId) {
        this.teacherIrcId = teacherIrcId;
    }

    private int logoShadow;

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public int getIrcSwitch() {
        return ircSwitch;
    }

    public void setIrcSwitch(int ircSwitch) {
        this.ircSwitch = ircSwitch;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getStuIrcId() {
        return stuIrcId;
    }

    public void setStuIrcId(String stuIrcId) {
        this.stuIrcId = stuIrcId;
    }

    public String getStuPlaybackIrcId() {
        return stuPlaybackIrcId;
    }

    public void setStuPlaybackIrcId(String stuPlaybackIrcId) {
        this.stuPlaybackIrcId = stuPlaybackIrcId;
    }

    /**
     * Returns the stored list reference, so callers that edit it change this config.
     */
    public List<String> getIrcRooms() {
        return ircRooms;
    }

    /**
     * Stores the list itself, shared with the caller.
     */
    public void setIrcRooms(List<String> ircRooms) {
        this.ircRooms = ircRooms;
    }

    public String getIrcPublicRoom() {
        return ircPublicRoom;
    }

    public void setIrcPublicRoom(String ircPublicRoom) {
        this.ircPublicRoom = ircPublicRoom;
    }

    public String getTutorIsRtc() {
        return tutorIsRtc;
    }

    public void setTutorIsRtc(String tutorIsRtc) {
        this.tutorIsRtc = tutorIsRtc;
    }

    public String getBeforeClassFileId() {
        return beforeClassFileId;
    }

    public void setBeforeClassFileId(String beforeClassFileId) {
        this.beforeClassFileId = beforeClassFileId;
    }

    public String getAfterClassFileId() {
        return afterClassFileId;
    }

    public void setAfterClassFileId(String afterClassFileId) {
        this.afterClassFileId = afterClassFileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getVideoContentMode() {
        return videoContentMode;
    }

    public void setVideoContentMode(int videoContentMode) {
        this.videoContentMode = videoContentMode;
    }

    /**
     * Returns the nested Reseeding object, or null when it was never set.
     */
    public Reseeding getReseeding() {
        return reseeding;
    }

    public void setReseeding(Reseeding reseeding) {
        this.reseeding = reseeding;
    }

    /**
     * Returns the nested UrlConfig read from "urls", or null when it was never set.
     */
    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(UrlConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    /*清晰度*/

    public String getMainTeacherVideo() {
        return mainTeacherVideo;
    }

    public void setMainTeacherVideo(String mainTeacherVideo) {
        this.mainTeacherVideo = mainTeacherVideo;
    }

    public String getCounselorTeacherVideo() {
        return counselorTeacherVideo;
    }

    public void setCounselorTeacherVideo(String counselorTeacherVideo) {
        this.counselorTeacherVideo = counselorTeacherVideo;
    }

    public String getMainTeacherVideoSD() {
        return mainTeacherVideoSD;
    }

    public void setMainTeacherVideoSD(String mainTeacherVideoSD) {
        this.mainTeacherVideoSD = mainTeacherVideoSD;
    }

    public String getCounselorTeacherVideoSD() {
        return counselorTeacherVideoSD;
    }

    public void setCounselorTeacherVideoSD(String counselorTeacherVideoSD) {
        this.counselorTeacherVideoSD = counselorTeacherVideoSD;
    }

    public String getCounselorIrcId() {
        return counselorIrcId;
    }

    public void setCounselorIrcId(String counselorIrcId) {
        this.counselorIrcId = counselorIrcId;
    }

    public String getCounselorPlaybackIrcId() {
        return counselorPlaybackIrcId;
    }

    public void setCounselorPlaybackIrcId(String counselorPlaybackIrcId) {
        this.counselorPlaybackIrcId = counselorPlaybackIrcId;
    }


    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    /**
     * isFinishCourse() and setFinishCourse() form the bean pair for the isFinishCourse field.
     */
    public boolean isFinishCourse() {
        return isFinishCourse;
    }

    public void setFinishCourse(boolean finishCourse) {
        isFinishCourse = finishCourse;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public long getUnlockedTime() {
        return unlockedTime;
    }

    public void setUnlockedTime(long unlockedTime) {
        this.unlockedTime = unlockedTime;
    }

  public int getStrategyType() {
        return strategyType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public int getLogoShadow() {
        return logoShadow;
    }

    public void setLogoShadow(int logoShadow) {
        this.logoShadow = logoShadow;
    }

    public int getChatLock() {
        return chatLock;
    }

    public void setChatLock(int chatLock) {
        this.chatLock = chatLock;
    }


    /**
     * Prints most fields but leaves out waterMark, duration, ircUseKV, videoFile, videoPath,
     * xeslide, teacherIrcId, ircPublicRoom, playProgress, isFinishCourse, leftTime and
     * unlockedTime. The nested reseeding and urlConfig print through their own toString, or as
     * "null".
     */
    @Override
    public String toString() {
        return "EnterConfig{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", counselorIrcId='" + counselorIrcId + '\'' +
                ", counselorPlaybackIrcId='" + counselorPlaybackIrcId + '\'' +
                ", stuIrcId='" + stuIrcId + '\'' +
                ", stuPlaybackIrcId='" + stuPlaybackIrcId + '\'' +
                ", ircNick=" + ircNick + '\'' +
                ", ircRooms=" + ircRooms + '\'' +
                ", videoContentMode=" + videoContentMode + '\'' +
                ", reseeding=" + reseeding + '\'' +
                ", mainTeacherVideo='" + mainTeacherVideo + '\'' +
                ", counselorTeacherVideo='" + counselorTeacherVideo + '\'' +
                ", mainTeacherVideoSD='" + mainTeacherVideoSD + '\'' +
                ", courselorTeacherVideoSD='" + counselorTeacherVideoSD + '\'' +
                ", skinType=" + skinType + '\'' +
                ", ircSwitch=" + ircSwitch + '\'' +
                ", followType='" + followType + '\'' +
                ", tutorIsRtc='" + tutorIsRtc + '\'' +
                ", beforeClassFileId='" + beforeClassFileId + '\'' +
                ", afterClassFileId='" + afterClassFileId + '\'' +
                ", strategyType='" + strategyType + '\'' +
                ", fileId='" + fileId + '\'' +
                ", protocol=" + protocol + '\'' +
                ", logoShadow=" + logoShadow + '\'' +
                ", urlConfig=" + urlConfig +
                ", chatLock=" + chatLock +
                '}';
    }
}
