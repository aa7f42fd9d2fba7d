/*
 * Message telling that one user's audio or video, chosen by the int type, was muted or unmuted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class DidAudioOrVideoMuteEvent {
    public boolean mute;
    public int type;
    /**
     * The long id from the constructor is stored boxed as a Long, so callers of getUserId must
     * cast the Object back; it stays null after the no-argument constructor.
     */
    public Object userId;

    public DidAudioOrVideoMuteEvent() {
    }

    public DidAudioOrVideoMuteEvent(int type, long userId, boolean mute) {
        this.type = type;
        this.userId = userId;
        this.mute = mute;
    }

    public int getType() {
        return type;
    }

    public Object getUserId() {
        return userId;
    }

    public boolean isMute() {
        return mute;
    }
}
