// Stand-in for TalEduType: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

/** Education line of the gesture model. */
public enum TalEduType {
    SUBJECT, QUALITY
}
