// Stand-in for TalGestureInitCallback: the maker's AI gesture SDK (not served).
package com.garrora.ai.algo.gesture.interfaces;

/** Outcome of initialising the gesture engine. */
public interface TalGestureInitCallback {
    void onSuccess();

    void onFail(int errCode, String errMsg);
}
