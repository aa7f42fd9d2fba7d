package com.evrirex.parentsmeeting.modules.livevideo.stablelog;

public class PlayErrorCodeLog {

    public static void livePlayError(com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug p0, com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode p1) {
    }
}
