/*
 * Implements each PlayerListener callback as a no-op, so a subclass overrides only the events it
 * needs.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/** {@link PlayerListener} with empty methods. */
public class SimplePlayerListener implements PlayerListener {
    @Override
    public void onPlayOpenStart() {
    }

    @Override
    public void onPlayOpenSuccess() {
    }

    @Override
    public void onBufferProgress() {
    }

    @Override
    public void onCloseStart() {
    }

    @Override
    public void onSeekTo(long position) {
    }

    /**
     * XESVideoView passes the player's what and extra here, or -1 and -1 when opening the url
     * throws an IOException.
     */
    @Override
    public void resultFailed(int resultType, int code) {
    }

    @Override
    public void removeLoadingView() {
    }

    @Override
    public void changeLOrP() {
    }

    @Override
    public void onShare() {
    }

    @Override
    public void onUserBackPressed() {
    }
}
