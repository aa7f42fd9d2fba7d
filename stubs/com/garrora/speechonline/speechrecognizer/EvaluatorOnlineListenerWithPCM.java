// Stand-in for EvaluatorOnlineListenerWithPCM: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

/** Online evaluation events with the recorded PCM. */
public interface EvaluatorOnlineListenerWithPCM extends EvaluatorOnlineListener {
    void onRecordPCMData(short[] data, int length);
}
