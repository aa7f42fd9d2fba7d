// Stand-in for SpeechEvaluatorInter: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** One evaluation engine: parameters, start with a listener, stop/cancel/resubmit. */
public interface SpeechEvaluatorInter {
    void setParameter(String key, String value);

    void clearParameter();

    void start(EvaluatorListener listener);

    void stop();

    void cancel();

    void reSubmit();
}
