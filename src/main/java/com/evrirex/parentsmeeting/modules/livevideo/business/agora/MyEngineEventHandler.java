package com.evrirex.parentsmeeting.modules.livevideo.business.agora;

/** Callbacks of the RTC engine's network test. */
public class MyEngineEventHandler {

    /** The result of the last-mile network test, and the end of the test. */
    public interface OnLastmileQuality {
        /** The network quality: 0 unknown, 1 excellent ... 5 very bad, 6 down. */
        void onLastmileQuality(int quality);

        /** The engine that ran the test was released. */
        default void onQuit() {
        }
    }
}
