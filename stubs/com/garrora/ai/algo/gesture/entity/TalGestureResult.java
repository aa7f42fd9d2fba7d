// Stand-in for TalGestureResult: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.entity;

public class TalGestureResult {
}
