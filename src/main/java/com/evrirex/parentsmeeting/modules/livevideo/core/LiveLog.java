/*
 * Holds the room's LiveGetInfo. Each setGetInfo call replaces it, and a null argument clears it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public class LiveLog {
    private com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo;

    public LiveLog(android.content.Context context, int liveType, String liveId, String prefix) {
    }

    public void setGetInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo) {
        this.getInfo = getInfo;
    }
}
