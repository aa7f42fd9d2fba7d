/*
 * Holds one play flag given to the constructor and changeable later through setPlay.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class StartVideoH5Event {
    private boolean mIsPlay;

    public StartVideoH5Event(boolean isPlay) {
        mIsPlay = isPlay;
    }

    public boolean isPlay() {
        return mIsPlay;
    }

    public void setPlay(boolean play) {
        mIsPlay = play;
    }
}
