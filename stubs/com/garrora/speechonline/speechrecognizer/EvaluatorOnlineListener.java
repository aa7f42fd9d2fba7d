// Stand-in for EvaluatorOnlineListener: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Events of an online evaluation. */
public interface EvaluatorOnlineListener {
    void onBeginOfSpeech();

    void onResult(ResultOnlineEntity result);

    void onVolumeUpdate(int volume);
}
