/*
 * Receives the outcomes of playing a video: opened, failed, error during play, or completed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.bll;

/**
 * VideoPlayListener
 */
public interface VideoPlayListener {

    void onOpenSuccess();

    void onPlayFailed();

    void onPlayError();

    void onPlaybackComplete();
}
