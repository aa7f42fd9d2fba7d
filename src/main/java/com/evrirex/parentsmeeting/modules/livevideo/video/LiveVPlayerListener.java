package com.evrirex.parentsmeeting.modules.livevideo.video;

import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * The live room's player events: those of the player plus the buffering time-out of the room.
 */
public interface LiveVPlayerListener extends VPlayerCallBack.VPlayerListener {

    /** The player has been buffering for longer than the room allows. */
    void onBufferTimeOutRun();
}
