package com.evrirex.parentsmeeting.modules.livevideo.business;

public class PauseNotStopVideoIml {
    private boolean pause;

    public boolean getPause() {
        return pause;
    }

    public void setPause(boolean p0) {
        this.pause = p0;
    }
}
