// Stand-in for EncodeListener: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

/** Receives encoded audio. */
public interface EncodeListener {
    void onEncode(byte[] buffer, int readSize);
}
