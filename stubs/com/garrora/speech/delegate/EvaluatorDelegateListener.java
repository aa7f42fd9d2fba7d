// Stand-in for EvaluatorDelegateListener: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

/** Evaluation events with the result as JSON text. */
public interface EvaluatorDelegateListener {
    void onBeginOfSpeech();

    void onResult(String resultJson);

    void onVolumeUpdate(int volume);
}
