// Stand-in for IAnimListener: Tencent animplayer (not served). A video-animation renderer: plain stand-in.
package com.tencent.qgame.animplayer.inter;

import com.tencent.qgame.animplayer.AnimConfig;

/** Playback events of an {@code AnimView}. */
public interface IAnimListener {
    default boolean onVideoConfigReady(AnimConfig config) {
        return true;
    }

    void onVideoStart();

    void onVideoRender(int frameIndex, AnimConfig config);

    void onVideoComplete();

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
