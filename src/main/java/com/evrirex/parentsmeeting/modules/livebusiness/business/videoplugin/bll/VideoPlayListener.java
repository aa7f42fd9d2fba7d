/*
 * Playback callbacks. initView defaults to doing nothing, and the four result callbacks must be
 * implemented.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.bll;

public interface VideoPlayListener {
    default void initView() {
    }

    void onOpenSuccess();

    void onPlayError();

    void onPlayFailed();

    void onPlaybackComplete();
}
