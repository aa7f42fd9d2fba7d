/*
 * Holds four flags about video, voice and whether the update concerns the current user, plus a
 * list named newList of VideoManyPeopleEntity. Every field has a plain getter and setter with no
 * validation, and the flags do not constrain each other.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class UpdateVideoManyPeopleListUIEvent {
    //    更新学生列表状态
    private boolean isVideo;
    private boolean isVoice;
    /**
     * Separate from isVoice; setting one leaves the other unchanged, and both default to false.
     */
    private boolean isJustVoice;
    private boolean isUpdateMe;
    /**
     * Stored and returned by reference, not copied, and null until setNewList is called.
     */
    private List<VideoManyPeopleEntity> newList;

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }

    public boolean isJustVoice() {
        return isJustVoice;
    }

    public void setJustVoice(boolean justVoice) {
        isJustVoice = justVoice;
    }

    public boolean isUpdateMe() {
        return isUpdateMe;
    }

    public void setUpdateMe(boolean updateMe) {
        isUpdateMe = updateMe;
    }

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }
}
