// Stand-in for OnMuxerStateListener: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl.muxer;

public interface OnMuxerStateListener {
}
