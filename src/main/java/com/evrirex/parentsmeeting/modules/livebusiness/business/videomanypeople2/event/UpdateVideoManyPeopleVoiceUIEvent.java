/*
 * Holds a user id and three voice flags, each with getter and setter; values never set read as 0
 * or false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateVideoManyPeopleVoiceUIEvent {
    //    更新学生麦克风局部状态
    private long uid;
    private boolean isVoice;
    /**
     * Kept apart from isVoice; setting one leaves the other unchanged.
     */
    private boolean isJustVoice;
    private boolean isUpdateMe;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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
}
