// Stand-in for EvaluatorListenerWithPCM: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** Evaluation events with the recorded PCM. */
public interface EvaluatorListenerWithPCM extends EvaluatorListener {
    void onRecordPCMData(short[] data, int length);
}
