// Stand-in for AudioErrorCallback: the SingSound speech engine (not served).
package com.xs.impl;

/** Reports recording errors. */
public interface AudioErrorCallback {
    void onAudioError(int error);
}
