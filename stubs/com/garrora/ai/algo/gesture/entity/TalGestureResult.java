// Stand-in for TalGestureResult: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** A prediction: the gesture and its score. */
public class TalGestureResult {
    public TalGestureType type = TalGestureType.NONE;
    public float score;
}
