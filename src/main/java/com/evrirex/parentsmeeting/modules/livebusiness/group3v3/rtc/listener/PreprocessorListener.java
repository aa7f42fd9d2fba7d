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

    RTCEngine getRTCEngine();

    RTCChannel getSubChannel();

    boolean isTargeVideotUser(long uid);

    boolean videoTeacherIsJoined();


    public static class RTCEngine {
    }


    public static class RTCChannel {
    }
}
