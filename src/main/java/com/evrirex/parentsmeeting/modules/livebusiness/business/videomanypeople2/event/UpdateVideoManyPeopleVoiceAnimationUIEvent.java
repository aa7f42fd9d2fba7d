/*
 * Mutable message naming a user by uid and whether their voice animation is on. It is built with
 * the default constructor and filled through the setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateVideoManyPeopleVoiceAnimationUIEvent {
    public long uid;
    public boolean voiceAnimation;

    public long getUid() {
        return uid;
    }

    public boolean isVoiceAnimation() {
        return voiceAnimation;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setVoiceAnimation(boolean voiceAnimation) {
        this.voiceAnimation = voiceAnimation;
    }
}
