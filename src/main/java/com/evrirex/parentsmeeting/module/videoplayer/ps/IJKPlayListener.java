/*
 * Declares the events IJKPlayer reports, from opening through buffering, progress and pause to
 * closing; open failures carry a MediaErrorInfo.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import java.util.List;

/** Callbacks of {@link IJKPlayer}. */
public interface IJKPlayListener {
    void onOpenStart();

    void onOpenSuccess();

    void onOpenFailed(MediaErrorInfo errorInfo);

    void onBufferStart();

    void onBufferComplete();

    /**
     * IJKPlayer calls this about once a second while its engine is playing.
     */
    void onPlaying(long currentPosition, long duration);

    void onPaused();

    void onPlaybackComplete();

    void onPlayError();

    void onVideoSizeChanged(int width, int height);

    void onCloseStart();

    void onCloseComplete();

    void serverList(int current, int total, List<String> serverList);
}
