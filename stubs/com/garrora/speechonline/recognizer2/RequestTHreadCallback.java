// Stand-in for RequestTHreadCallback: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

/** Told when the request thread reconnects its socket. */
public interface RequestTHreadCallback {
    void onReSocketConnect();
}
