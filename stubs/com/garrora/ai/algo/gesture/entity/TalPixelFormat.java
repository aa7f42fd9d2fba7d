// Stand-in for TalPixelFormat: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Pixel formats of frames. */
public enum TalPixelFormat {
    NV21, BGR_888, RGBA_8888
}
