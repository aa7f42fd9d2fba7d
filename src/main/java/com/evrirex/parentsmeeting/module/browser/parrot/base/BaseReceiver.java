package com.evrirex.parentsmeeting.module.browser.parrot.base;

/**
 * Listener of a recording: state changes, raw and encoded data, duration and errors. All calls
 * come on the main thread.
 */
public interface BaseReceiver {
    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onError(int errorCode, String msg);

    void onReceivePCMData(byte[] data);

    void onReceiveEncodeData(byte[] data);

    void onDurationUpdate(long duration);

    /** A receiver that ignores everything; override what is needed. */
    class Adapter implements BaseReceiver {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onError(int errorCode, String msg) {
        }

        @Override
        public void onReceivePCMData(byte[] data) {
        }

        @Override
        public void onReceiveEncodeData(byte[] data) {
        }

        @Override
        public void onDurationUpdate(long duration) {
        }
    }
}
