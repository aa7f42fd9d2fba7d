package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * What a recorder reports to its owner. Called on the main thread except where the recorder says
 * otherwise.
 */
public interface BaseController {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    /** One chunk of raw PCM. */
    void onRecordDataUpdate(byte[] data);

    /** Recorded time so far, in milliseconds. */
    void onDurationUpdate(long duration);

    void onError(int errorCode, String msg);
}
