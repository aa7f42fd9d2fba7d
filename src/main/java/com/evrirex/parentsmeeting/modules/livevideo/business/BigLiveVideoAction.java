/*
 * Declares releasing the player and updating room information with a preinitMode.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface BigLiveVideoAction {

    void releasePlayer();

    void updateLiveInfo(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo getInfo, String preinitMode);
}
