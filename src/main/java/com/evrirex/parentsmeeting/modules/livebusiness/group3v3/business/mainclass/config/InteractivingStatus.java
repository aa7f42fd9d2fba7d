package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

/** What the student's own seat has while interacting: microphone, camera, pause, and the room's mode. */
public class InteractivingStatus {
    public boolean haveAudio;
    public boolean haveCamera;
    public boolean havePause;
    public InteractiveMode interactiveMode;

    public InteractiveMode getInteractiveMode() {
        return interactiveMode;
    }

    public boolean isHaveAudio() {
        return haveAudio;
    }

    public boolean isHaveCamera() {
        return haveCamera;
    }

    public boolean isHavePause() {
        return havePause;
    }

    public InteractivingStatus setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
        return this;
    }

    public InteractivingStatus setHaveCamera(boolean haveCamera) {
        this.haveCamera = haveCamera;
        return this;
    }

    public InteractivingStatus setHavePause(boolean havePause) {
        this.havePause = havePause;
        return this;
    }

    public void setInteractiveMode(InteractiveMode interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    /** How the seats interact: smooth (no video of others), several, or one at a time. */
    public enum InteractiveMode {
        FLUENT, MULTI, SINGLE
    }
}
