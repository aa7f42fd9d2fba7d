package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

public class InteractivingStatus {
    public static InteractiveMode InteractiveMode;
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

    public void setHaveAudio(boolean haveAudio) {
        this.haveAudio = haveAudio;
    }

    public void setHaveCamera(boolean haveCamera) {
        this.haveCamera = haveCamera;
    }

    public void setHavePause(boolean havePause) {
        this.havePause = havePause;
    }

    public void setInteractiveMode(int interactiveMode) {
    }


    public static class InteractiveMode {
        public static final int FLUENT = 1;
        public static final int MULTI = 2;
        public static final int SINGLE = 3;
    }
}
