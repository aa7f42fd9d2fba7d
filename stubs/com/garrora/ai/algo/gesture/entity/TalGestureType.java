// Stand-in for TalGestureType: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Recognised hand gestures. */
public enum TalGestureType {
    NONE, THUMB_UP, TWO, OK, PALM, FIST
}
