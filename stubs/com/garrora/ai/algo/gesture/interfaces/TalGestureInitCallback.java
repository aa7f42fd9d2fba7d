// Stand-in for TalGestureInitCallback: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.interfaces;

public interface TalGestureInitCallback {
}
