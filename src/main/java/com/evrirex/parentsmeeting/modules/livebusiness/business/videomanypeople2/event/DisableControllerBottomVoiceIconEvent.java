/*
 * Holds one mute flag with getter and setter; it reads false until setMuted is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class DisableControllerBottomVoiceIconEvent {
    private boolean isMuted;

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }
}
