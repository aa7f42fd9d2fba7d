// Stand-in for WarrantIdNeedUpdateCallback: the SingSound speech engine (not served).
package com.xs.impl;

/** Asks the app for a fresh authorisation id. */
public interface WarrantIdNeedUpdateCallback {
    void onWarrantIdNeedUpdate();
}
