/*
 * Lets callers set a player's volume, stop it, or play again.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

public interface LivePlayAction {

    void setVolume(float leftVolume, float rightVolume);

    void stopPlayer();

    void rePlay(boolean modeChange);
}
