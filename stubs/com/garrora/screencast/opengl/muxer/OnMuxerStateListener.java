// Stand-in for OnMuxerStateListener: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl.muxer;

/** Muxer state changes. */
public interface OnMuxerStateListener {
    void onPrepared(String path);

    void onStart();

    void onStop();
}
