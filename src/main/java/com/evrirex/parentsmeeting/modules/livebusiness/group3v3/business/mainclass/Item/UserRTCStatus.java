/*
 * Holds one user's RTC state for the 3v3 tiles: device presence, local and teacher enable flags,
 * readiness, join and role flags, plus the GroupHonorStudent that supplies the identity fields.
 * Getters that read the student fall back to defaults when none is set. The user audio and video
 * state setters also write their value into ShareDataManager, so every call, including those made
 * by copy, updates that shared value. reset restores the media defaults but keeps the student,
 * monitor flag and link-mic value, and copy builds a new instance from another one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;

/**
 * 3v3直播 用户实体
 *
 */
public class UserRTCStatus {
    /**
     * Keys under which setUserVideoState and setUserAudioState store their latest value in
     * ShareDataManager.
     */
    public static final String GROUP3V3_RTC_LOCAL_CTRL_VIDEO = "group3v3_rtc_local_ctrl_video";
    public static final String GROUP3V3_RTC_LOCAL_CTRL_AUDIO = "group3v3_rtc_local_ctrl_audio";

    public enum AVStatusEnum {
        NO_SETTINGS, DISABLE, ENABLE
    }

    private GroupHonorStudent student;
    private boolean hasCamera = true; // 是否有摄像头
    private boolean hasMic = true; // 是否有麦克风
    private boolean enableVideo = true; // 开启视频
    private boolean enableAudio = true; // 开启音频
    /**
     * -1 means never set; the item tiles write 1 for on and 0 for off.
     */
    private int userAudioState = -1;  //用户音频状态
    private int userVideoState = -1;  //用户视频状态
    /**
     * -1 until set. The other-member tile ignores mic clicks when teacherMuteAudio is 1, and it
     * hides the video surface when teacherMuteVideo is 1.
     */
    private int teacherMuteAudio = -1;
    private int teacherMuteVideo = -1;
    private boolean videoPrepared = false; // 是否准备好接收视频
    private boolean audioPrepared = false; // 是否准备好接收音频
    private boolean isJoined = false; // 是否已加入
    /**
     * When true, setEnableMute on a tile keeps muting enabled whatever argument it is given.
     */
    private boolean choosed = false; // 是否是传递参数的选出来的
    private boolean isMonitor = false;// 组长
    private int volume = 100;// 音量
    private boolean isSyncStatus = false;//是否同步过音视频请求状态
    private boolean isSpeak = false;//是否发言监控中

    /**
     * Only the value 2 counts as linked in isLinkMic; the default 0 does not.
     */
    private int linkMic = 0;

    public int getLinkMic() {
        return linkMic;
    }

    public boolean isLinkMic() {
        return linkMic == 2;
    }

    public void setLinkMic(int linkMic) {
        this.linkMic = linkMic;
    }

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * Returns true only when the value actually changes; setting the current value again is a
     * no-op that returns false.
     */
    public boolean setHasCamera(boolean hasCamera) {
        if (this.hasCamera != hasCamera) {
            this.hasCamera = hasCamera;
            return true;
        }
        return false;
    }

    public boolean hasMic() {
        return hasMic;
    }

    /**
     * Reports a change in the same way as setHasCamera.
     */
    public boolean setHasMic(boolean hasMic) {
        if (this.hasMic != hasMic) {
            this.hasMic = hasMic;
            return true;
        }
        return false;
    }

    public GroupHonorStudent getStudentInfo() {
        return student;
    }


    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public boolean isVideoPrepared() {
        return videoPrepared;
    }

    public void setVideoPrepared(boolean videoPrepared) {
        this.videoPrepared = videoPrepared;
    }

    public boolean isAudioPrepared() {
        return audioPrepared;
    }

    public void setAudioPrepared(boolean audioPrepared) {
        this.audioPrepared = audioPrepared;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    /**
     * Without a student, isRobot is false, stuId is -1, the names and icon URL are empty, and gold
     * and energy are 0.
     */
    public boolean isRobot() {
        if (student != null) {
            return student.isRobot();
        }
        return false;
    }

    public int getStuId() {
        return student != null ? student.getStuId() : -1;
    }

    public String getStuName() {
        return student != null ? student.getShowStuName() : "";
    }

    @Deprecated
    public String getEnName() {
        return student != null ? student.getEnName() : "";
    }

    public String getIconUrl() {
        return student != null ? student.getIconUrl() : "";
    }

    public int getGold() {
        return student != null ? student.getGold() : 0;
    }

    public int getEnergy() {
        return student != null ? student.getEnergy() : 0;
    }

    public boolean isMonitor() {
        return isMonitor;
    }

    public void setMonitor(boolean monitor) {
        isMonitor = monitor;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    public void setGroupHonorStudent(GroupHonorStudent student) {
        this.student = student;
    }

    public int getUserAudioState() {
        return userAudioState;
    }

    public void setUserAudioState(int audioState) {
        this.userAudioState = audioState;
        // The key is a static constant, so every instance writes the same shared audio value and
        // the most recent call on any instance wins.
        ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_AUDIO, audioState, 1);
    }

    public int getUserVideoState() {
        return userVideoState;
    }

    public void setUserVideoState(int videoState) {
        this.userVideoState = videoState;
        // Same shared-key rule as setUserAudioState, applied to the video value.
        ShareDataManager.getInstance().put(GROUP3V3_RTC_LOCAL_CTRL_VIDEO, videoState, 1);
    }

    public int getTeacherMuteAudio() {
        return teacherMuteAudio;
    }

    public void setTeacherMuteAudio(int teacherMuteAudio) {
        this.teacherMuteAudio = teacherMuteAudio;
    }

    /**
     * True only for 0; both the unset -1 and the value 1 give false.
     */
    public boolean isTeacherMuteAudio() {
        return teacherMuteAudio == 0;
    }

    public int getTeacherMuteVideo() {
        return teacherMuteVideo;
    }

    public void setTeacherMuteVideo(int teacherMuteVideo) {
        this.teacherMuteVideo = teacherMuteVideo;
    }

    /**
     * Same rule as isTeacherMuteAudio: true only for 0.
     */
    public boolean isTeacherMuteVideo() {
        return teacherMuteVideo == 0;
    }

    @Override
    public String toString() {
        return "UserRTCStatus{" +
                "student=" + student +
                ", hasCamera=" + hasCamera +
                ", hasMic=" + hasMic +
                ", enableVideo=" + enableVideo +
                ", enableAudio=" + enableAudio +
                ", userAudioState=" + userAudioState +
                ", userVideoState=" + userVideoState +
                ", teacherMuteAudio=" + teacherMuteAudio +
                ", teacherMuteVideo=" + teacherMuteVideo +
                ", videoPrepared=" + videoPrepared +
                ", audioPrepared=" + audioPrepared +
                ", isJoined=" + isJoined +
                ", choosed=" + choosed +
                ", isMonitor=" + isMonitor +
                ", volume=" + volume +
                ", isSyncStatus=" + isSyncStatus +
                ", isSpeak=" + isSpeak +
                ", linkMic=" + linkMic +
                '}';
    }

    public boolean isSyncStatus() {
        return isSyncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        isSyncStatus = syncStatus;
    }

    /**
     * student, isMonitor and linkMic are left as they are.
     */
    public void reset() {
        hasCamera = true; // 是否有摄像头
        hasMic = true;// 是否有麦克风
        enableVideo = true;// 开启视频
        enableAudio = true; // 开启音频
        userAudioState = -1;  //用户音频状态
        userVideoState = -1;  //用户视频状态
        teacherMuteAudio = -1;
        teacherMuteVideo = -1;
        videoPrepared = false;// 是否准备好接收视频
        audioPrepared = false;// 是否准备好接收音频
        isJoined = false;
        choosed = false;// 是否是传递参数的选出来的
        isSyncStatus = false;
        volume = 100;
        isSpeak = false;
    }

    /**
     * The target must be non-null. The new instance shares the same GroupHonorStudent reference,
     * and isMonitor, volume and linkMic are not copied, so they take their defaults of false, 100
     * and 0. Copying the user states also writes them into ShareDataManager.
     */
    public static UserRTCStatus copy(UserRTCStatus targetRTCStatus) {
        UserRTCStatus userRTCStatus = new UserRTCStatus();
        userRTCStatus.setGroupHonorStudent(targetRTCStatus.getStudentInfo());
        userRTCStatus.setJoined(targetRTCStatus.isJoined());
        userRTCStatus.setEnableVideo(targetRTCStatus.isEnableVideo());
        userRTCStatus.setEnableAudio(targetRTCStatus.isEnableAudio());
        userRTCStatus.setUserVideoState(targetRTCStatus.getUserVideoState());
        userRTCStatus.setUserAudioState(targetRTCStatus.getUserAudioState());
        userRTCStatus.setChoosed(targetRTCStatus.isChoosed());
        userRTCStatus.setAudioPrepared(targetRTCStatus.isAudioPrepared());
        userRTCStatus.setVideoPrepared(targetRTCStatus.isVideoPrepared());
        userRTCStatus.setHasCamera(targetRTCStatus.hasCamera());
        userRTCStatus.setHasMic(targetRTCStatus.hasMic());
        userRTCStatus.setTeacherMuteAudio(targetRTCStatus.getTeacherMuteAudio());
        userRTCStatus.setTeacherMuteVideo(targetRTCStatus.getTeacherMuteVideo());
        userRTCStatus.setSyncStatus(targetRTCStatus.isSyncStatus());
        userRTCStatus.setSpeak(targetRTCStatus.isSpeak());
        return userRTCStatus;
    }
}
