// Stand-in for SpeechEvaluatorInter: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

import java.io.IOException;

/** One evaluation engine: parameters, start with a listener, stop/cancel/resubmit. */
public interface SpeechEvaluatorInter {
    void setParameter(String key, String value);

    void clearParameter();

    void start(EvaluatorListener listener) throws IOException;

    /** PCM fed from outside (engines that record themselves ignore it). */
    default void transferData(byte[] data, int size) {
    }

    void stop();

    void cancel();

    void reSubmit();
}
