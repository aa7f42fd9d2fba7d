/*
 * Mutable per-user record of media and classroom state: device availability, audio, video and
 * sticker states, teacher mutes, readiness, joined and speaking flags, and volume. Integer states
 * start at -1 and booleans at fixed defaults. reset returns them to those values while keeping
 * stuId and isMonitor. copy builds a fresh base-class instance from selected fields. StatusCenter
 * creates one per user through the no-arg constructor and then sets stuId.
 */
package com.evrirex.base.live.rtc.core.user;

public class UserRTCStatus {
    /**
     * Stays -1 until set; StatusCenter assigns it from the user id, and isRobot treats 0 as a
     * robot.
     */
    private int stuId = -1;
    private boolean hasCamera = true;
    private boolean hasMic = true;
    /**
     * These three states start at -1, the same value reset restores; any other value is whatever
     * callers store.
     */
    private int userAudioState = -1;
    private int userVideoState = -1;
    private int userStickerState = -1;
    /**
     * Protected so subclasses can write them directly; the boolean setters store 0 for muted and 1
     * for allowed.
     */
    protected int teacherMuteAudio = -1;
    protected int teacherMuteVideo = -1;
    private boolean videoPrepared = false;
    private boolean audioPrepared = false;
    private boolean isJoined = false;
    private boolean choosed = false;
    private boolean isMonitor = false;
    /**
     * Starts at 100 and reset sets it back to 100; setVolume applies no range check.
     */
    private int volume = 100;
    private boolean isSyncStatus = false;
    private boolean isReadySpeak = false;
    private boolean isSpeak = false;

    private boolean isNextSpeak = false;

    public boolean isNextSpeak() {
        return isNextSpeak;
    }

    public void setNextSpeak(boolean nextSpeak) {
        isNextSpeak = nextSpeak;
    }

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public boolean isReadySpeak() {
        return isReadySpeak;
    }

    public void setReadySpeak(boolean readySpeak) {
        isReadySpeak = readySpeak;
    }

    public boolean hasCamera() {
        return hasCamera;
    }

    /**
     * @param hasCamera
     * @return true为变化
     */
    public boolean setHasCamera(boolean hasCamera) {
        // Only a real change writes the field. Starting from true, setHasCamera(false) returns
        // true and a repeat call returns false.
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
     * @param hasMic
     * @return true 为变化
     */
    public boolean setHasMic(boolean hasMic) {
        // Same change detection as setHasCamera, so callers can skip work when the value is
        // unchanged.
        if (this.hasMic != hasMic) {
            this.hasMic = hasMic;
            return true;
        }
        return false;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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
     * A fresh instance has stuId -1, so it is not a robot until stuId is set to 0.
     */
    public boolean isRobot() {
        return stuId == 0;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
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
        this.isJoined = joined;
    }

    public int getUserAudioState() {
        return userAudioState;
    }

    public void setUserAudioState(int userAudioState) {
        this.userAudioState = userAudioState;
    }

    public int getUserStickerState() {
        return userStickerState;
    }

    public void setUserStickerState(int userStickerState) {
        this.userStickerState = userStickerState;
    }

    public int getUserVideoState() {
        return userVideoState;
    }

    public void setUserVideoState(int userVideoState) {
        this.userVideoState = userVideoState;
    }

    public int getTeacherMuteAudio() {
        return teacherMuteAudio;
    }

    public void setTeacherMuteAudio(int teacherMuteAudio) {
        this.teacherMuteAudio = teacherMuteAudio;
    }

    public int getTeacherMuteVideo() {
        return teacherMuteVideo;
    }

    public void setTeacherMuteVideo(int teacherMuteVideo) {
        this.teacherMuteVideo = teacherMuteVideo;
    }

    /** The teacher muted (0) or allowed (1) this user's audio. */
    public void setTeacherMuteAudio(boolean mute) {
        setTeacherMuteAudio(mute ? 0 : 1);
    }

    /**
     * Video counterpart of the boolean audio setter: true stores 0 and false stores 1.
     */
    public void setTeacherMuteVideo(boolean mute) {
        setTeacherMuteVideo(mute ? 0 : 1);
    }

    @Override
    public String toString() {
        return "UserRTCStatus{" +
                "stuId=" + stuId +
                ", hasCamera=" + hasCamera +
                ", hasMic=" + hasMic +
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
                ", isNextSpeak=" + isNextSpeak +
                '}';
    }

    public boolean isSyncStatus() {
        return isSyncStatus;
    }

    public void setSyncStatus(boolean syncStatus) {
        isSyncStatus = syncStatus;
    }

    /**
     * stuId and isMonitor are left unchanged, so a reset record still carries the same user id.
     */
    public void reset() {
        hasCamera = true;
        hasMic = true;
        userAudioState = -1;
        userVideoState = -1;
        userStickerState = -1;
        teacherMuteAudio = -1;
        teacherMuteVideo = -1;
        videoPrepared = false;
        audioPrepared = false;
        isJoined = false;
        choosed = false;
        isSyncStatus = false;
        volume = 100;
        isReadySpeak = false;
        isSpeak = false;
        isNextSpeak = false;
    }

    /**
     * Always builds a plain UserRTCStatus, so fields declared by a subclass argument are not
     * carried over. stuId, volume, userStickerState, isMonitor and isReadySpeak keep the new
     * object's defaults.
     */
    public static UserRTCStatus copy(UserRTCStatus targetRTCStatus) {
        UserRTCStatus userRTCStatus = new UserRTCStatus();
        userRTCStatus.setJoined(targetRTCStatus.isJoined());
        userRTCStatus.setUserVideoState(targetRTCStatus.getUserVideoState());
        userRTCStatus.setUserAudioState(targetRTCStatus.getUserAudioState());
        userRTCStatus.setChoosed(targetRTCStatus.isChoosed());
        userRTCStatus.setAudioPrepared(targetRTCStatus.isAudioPrepared());
        userRTCStatus.setVideoPrepared(targetRTCStatus.isVideoPrepared());
        // The boolean results of setHasCamera and setHasMic are ignored here. Starting from true,
        // copying false reports a change and copying true does not.
        userRTCStatus.setHasCamera(targetRTCStatus.hasCamera());
        userRTCStatus.setHasMic(targetRTCStatus.hasMic());
        // The int overloads are used, so -1 copies as -1 rather than being mapped to 0 or 1.
        userRTCStatus.setTeacherMuteAudio(targetRTCStatus.getTeacherMuteAudio());
        userRTCStatus.setTeacherMuteVideo(targetRTCStatus.getTeacherMuteVideo());
        userRTCStatus.setSyncStatus(targetRTCStatus.isSyncStatus());
        userRTCStatus.setSpeak(targetRTCStatus.isSpeak());
        userRTCStatus.setNextSpeak(targetRTCStatus.isNextSpeak());
        return userRTCStatus;
    }
}
