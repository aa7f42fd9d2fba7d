package com.evrirex.parentsmeeting.modules.livevideo.videochat.business;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * Registry of the room player's listeners, provided by the room's video part.
 */
public interface VPlayerListenerReg {

    void addVPlayerListener(VPlayerCallBack.VPlayerListener listener);

    void removeVPlayerListener(VPlayerCallBack.VPlayerListener listener);

    /** Plays again once the video view is shown. */
    void playVideoWithViewVisible();

    /** Stops the player while the video view is hidden. */
    void releaseWithViewGone();

    boolean isPlay();
}
