// Stand-in for EvaluatorListener: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** Events of an evaluation. */
public interface EvaluatorListener {
    void onBeginOfSpeech();

    void onResult(ResultEntity result);

    void onVolumeUpdate(int volume);
}
