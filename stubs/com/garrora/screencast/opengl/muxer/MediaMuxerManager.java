// Stand-in for MediaMuxerManager: the maker's screencast SDK (not served).
package com.garrora.screencast.opengl.muxer;

public class MediaMuxerManager {
}
