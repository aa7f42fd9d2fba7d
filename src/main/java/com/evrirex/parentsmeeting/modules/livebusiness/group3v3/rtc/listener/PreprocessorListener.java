package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.eaydu.omni.RTCChannel;
import com.eaydu.omni.RTCEngine;

/**
 * Receives the PCM audio batched by RTCDatePreprocessor.
 */
public interface PreprocessorListener {

    /**
     * @param audioFrame the collected PCM bytes (may be null when nothing was collected)
     * @param len        the number of bytes counted into the batch
     */
    void onDatePrepare(byte[] audioFrame, int len);

    default RTCEngine getRTCEngine() {
        return null;
    }

    default RTCChannel getSubChannel() {
        return null;
    }

    default boolean isTargeVideotUser(long uid) {
        return false;
    }

    default boolean videoTeacherIsJoined() {
        return false;
    }
}
