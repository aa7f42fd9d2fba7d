/*
 * Wraps an EnterConfig so callers read one set of entry fields for both live and playback
 * classrooms, and never hold a null config. The getters forward to the wrapped object, and
 * getIrcRoomsJson is the only one that reshapes data.
 */
package com.evrirex.base.live.framework.http.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 去除直播进教室里面的直播和直播回放的不必要数据区分
 */

public class EnterConfigProxy {
    private EnterConfig enterConfig;
    private boolean isPlayback;

    /**
     * A null enterConfig is replaced by a new empty one, so the getters return null or 0 (and true
     * for isFinishCourse) instead of throwing.
     */
    public EnterConfigProxy(EnterConfig enterConfig, boolean isPlayback) {
        this.isPlayback = isPlayback;
        if (enterConfig == null) {
            this.enterConfig = new EnterConfig();
        } else {
            this.enterConfig = enterConfig;
        }

    }

    public String getAppId() {
        return enterConfig.getAppId();
    }

    public String getAppKey() {
        return enterConfig.getAppKey();
    }

    public String getStuIrcId() {
        return enterConfig.getStuIrcId();
    }

    public String getStuPlaybackIrcId() {
        return enterConfig.getStuPlaybackIrcId();
    }

    /**
     * Same list reference that getIrcRoomsJson serializes, and null when the config had none.
     */
    public List<String> getIrcRooms() {
        return enterConfig.getIrcRooms();
    }

    /**
     * Reads EnterConfig's ircPublicRoom, exposed here under a different getter name.
     */
    public String getPublicIrcRoom() {
        return enterConfig.getIrcPublicRoom();
    }

    public String getTutorIsRtc() {
        return enterConfig.getTutorIsRtc();
    }

    public String getBeforeClassFileId() {
        return enterConfig.getBeforeClassFileId();
    }

    public String getAfterClassFileId() {
        return enterConfig.getAfterClassFileId();
    }

    public String getFileId() {
        return enterConfig.getFileId();
    }

    public int getProtocol() {
        return enterConfig.getProtocol();
    }

    public String getMainTeacherVideo() {
        return enterConfig.getMainTeacherVideo();
    }

    public String getCounselorTeacherVideo() {
        return enterConfig.getCounselorTeacherVideo();
    }

    public String getMainTeacherVideoSD() {
        return enterConfig.getMainTeacherVideoSD();
    }

    public String getCounselorTeacherVideoSD() {
        return enterConfig.getCounselorTeacherVideoSD();
    }

    public int getSkinType() {
        return enterConfig.getSkinType();
    }

    public int getIrcSwitch() {
        return enterConfig.getIrcSwitch();
    }

    public String getFollowType() {
        return enterConfig.getFollowType();
    }

    public int getVideoContentMode() {
        return enterConfig.getVideoContentMode();
    }

    public UrlConfig getUrlConfig() {
        return enterConfig.getUrlConfig();
    }

    public Reseeding getReseeding() {
        return enterConfig.getReseeding();
    }

    public String getVideoFile() {
        return enterConfig.getVideoFile();
    }

    /**
     * Returns the config's own list, so changes to it show in the wrapped EnterConfig.
     */
    public ArrayList<String> getVideoPath() {
        return enterConfig.getVideoPath();
    }

    public EnterXeslide getXeslide() {
        return enterConfig.getXeslide();
    }

    public String getWaterMark() {
        return enterConfig.getWaterMark();
    }

    public String getDuration() {
        return enterConfig.getDuration();
    }

    public String getIrcNick() {
        return enterConfig.getIrcNick();
    }


    /**
     * Returns the room list as a JSON array string, for example ["r1","r2"]. A null or empty list
     * gives an empty string rather than "[]".
     */
    public String getIrcRoomsJson() {
        if (getIrcRooms() != null && getIrcRooms().size() >= 1) {
            return new JSONArray(getIrcRooms()).toString();
        } else {
            return "";
        }
    }

    public int getIrcUseKV() {
        return enterConfig.getIrcUseKV();
    }

    public int getPlayProgress() {
        return enterConfig.getPlayProgress();
    }

    /**
     * Reads true when the wrapped config never set this value.
     */
    public boolean isFinishCourse() {
        return enterConfig.isFinishCourse();
    }


    public long getLeftTime() {
        return enterConfig.getLeftTime();
    }

    public long getUnlockedTime() {
        return enterConfig.getUnlockedTime();
    }

    public int getLogoShadow() {
        return enterConfig.getLogoShadow();
    }

    public int getStrategyType() {
        return enterConfig.getStrategyType();
    }

    public int getChatLock() {
        return enterConfig.getChatLock();
    }


}
