// Stand-in for SpeechEvaluatorInter: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public interface SpeechEvaluatorInter {
}
