package com.evrirex.parentsmeeting.modules.livevideo.widget;

/** Told when the player's volume has been set. */
public interface SetVolumeListener {

    void onSuccess(boolean success);
}
