// Stand-in for TalGestureType: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Recognised hand gestures. */
public enum TalGestureType {
    NONE(0), THUMB_UP(1), TWO(2), OK(3), PALM(4), FIST(5);

    private final int value;

    TalGestureType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
