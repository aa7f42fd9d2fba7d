/*
 * Plain holder of a room's changing modes, flags, ids and counts. DataStorage seeds it with
 * playback, mode, accompany and server time; other fields keep Java defaults (null, false, 0)
 * until set. The server clock pairs the server's seconds with an elapsed-realtime reading taken at
 * the same moment, so getServeNowTime keeps counting even when the device's wall clock is changed.
 * There is no synchronization.
 */
package com.evrirex.base.live.framework.live.datastorage;

import android.os.SystemClock;

/**
 * Mutable state of the room shared by the plugins. Server time is the enter response time advanced by the time elapsed since.
 */
public class RoomData {
    private String mode;
    /**
     * Not updated by setMode; a caller that needs the previous mode must store it here itself.
     */
    private String oldMode;
    private String playbackVideoMode;
    private boolean playing;
    private boolean padMode;
    private boolean fluentMode;
    private boolean playback;
    private boolean fullScreen;
    private boolean accompany;
    /**
     * Only stored and returned; getServeNowTime does not use it.
     */
    private long timeOffset;
    private String teacherIrcId;
    private String counselorIrcId;
    private String counselorPlaybackIrcId;
    private int userCountSmallRoom;
    private int userCountBigRoom;
    private int goldCount;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getOldMode() {
        return oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

    public String getPlaybackVideoMode() {
        return playbackVideoMode;
    }

    public void setPlaybackVideoMode(String playbackVideoMode) {
        this.playbackVideoMode = playbackVideoMode;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPadMode() {
        return padMode;
    }

    public void setPadMode(boolean padMode) {
        this.padMode = padMode;
    }

    public boolean isFluentMode() {
        return fluentMode;
    }

    public void setFluentMode(boolean fluentMode) {
        this.fluentMode = fluentMode;
    }

    public boolean isPlayback() {
        return playback;
    }

    public void setPlayback(boolean playback) {
        this.playback = playback;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isAccompany() {
        return accompany;
    }

    public void setAccompany(boolean accompany) {
        this.accompany = accompany;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getTeacherIrcId() {
        return teacherIrcId;
    }

    public void setTeacherIrcId(String teacherIrcId) {
        this.teacherIrcId = teacherIrcId;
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

    public int getUserCountSmallRoom() {
        return userCountSmallRoom;
    }

    public void setUserCountSmallRoom(int userCountSmallRoom) {
        this.userCountSmallRoom = userCountSmallRoom;
    }

    public int getUserCountBigRoom() {
        return userCountBigRoom;
    }

    public void setUserCountBigRoom(int userCountBigRoom) {
        this.userCountBigRoom = userCountBigRoom;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    /**
     * Stays 0 until setServerTime, which makes getServeNowTime use the device clock.
     */
    private long serverTime;
    private long serverTimeElapsed;

    /** Records the server time (seconds) of the enter response. */
    public void setServerTime(long serverTimeSeconds, long elapsedRealtime) {
        // elapsedRealtime must be milliseconds from SystemClock.elapsedRealtime on this device,
        // taken when the server time was received; otherwise every later result is shifted by the
        // mismatch.
        this.serverTime = serverTimeSeconds;
        this.serverTimeElapsed = elapsedRealtime;
    }

    /** The current server time in seconds, or the device time when no server time is known. */
    public long getServeNowTime() {
        // A zero or negative server time counts as unknown.
        if (serverTime <= 0) {
            // Device wall-clock seconds, which can differ from the server's clock.
            return System.currentTimeMillis() / 1000;
        }
        // Example: serverTime 1000, recorded elapsed 50,000 ms, now 53,500 ms gives 1000 + 3500 /
        // 1000 = 1003; integer division drops the extra 500 ms.
        return serverTime + (SystemClock.elapsedRealtime() - serverTimeElapsed) / 1000;
    }

}
