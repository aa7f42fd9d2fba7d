/*
 * Implements every LiveVPlayerListener callback with an empty body, so an instance can be passed
 * wherever a listener is required and a subclass overrides only the events it cares about.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

public class SampleLiveVPlayerListener implements LiveVPlayerListener {

    @Override
    public void onOpenStart() {

    }

    /**
     * The what and extra codes are ignored; a subclass must override this to react to a failed
     * open.
     */
    @Override
    public void onOpenFailed(int what, int extra) {

    }

    @Override
    public void onOpenSuccess() {

    }

    @Override
    public void onPlayError() {

    }

    @Override
    public void onCloseStart() {

    }

    @Override
    public void onCloseComplete() {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferComplete() {

    }

    @Override
    public void onBufferTimeOutRun() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    @Override
    public void onHWRenderFailed() {

    }

    @Override
    public void onPlaybackComplete() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onDownloadRateChanged(int kbPerSec) {

    }

    @Override
    public void onPlaying(long currentPosition, long duration) {

    }

    /**
     * Returns nothing and ignores cur, total and modeChange, so callers get no data back from this
     * default.
     */
    @Override
    public void getPSServerList(int cur, int total, boolean modeChange) {

    }
}
