// Stand-in for TalRotate: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Frame rotation. */
public enum TalRotate {
    ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270
}
