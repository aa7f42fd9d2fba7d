package com.evrirex.parentsmeeting.modules.livevideo.business;

public class PauseNotStopVideoIml {
    private boolean pause;
    private boolean isYwBack;

    public PauseNotStopVideoIml(String p0, String p1) {
    }

    public PauseNotStopVideoIml(String p0) {
    }

    public boolean getPause() {
        return pause;
    }

    public void setPause(boolean p0) {
        this.pause = p0;
    }

    public void setIsYwBack(boolean p0) {
        this.isYwBack = p0;
    }
}
