/*
 * Holds a voice flag and a list of VideoManyPeopleEntity, each with a plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;

import java.util.List;

public class UpdateVideoManyPeopleMyVoiceUIEvent {
    //    更新自己麦克风局部状态
    private boolean isVoice;
    /**
     * Kept by reference and null until setNewList is called, so readers must check it before
     * iterating.
     */
    private List<VideoManyPeopleEntity> newList;

    public List<VideoManyPeopleEntity> getNewList() {
        return newList;
    }

    public void setNewList(List<VideoManyPeopleEntity> newList) {
        this.newList = newList;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean voice) {
        isVoice = voice;
    }
}
