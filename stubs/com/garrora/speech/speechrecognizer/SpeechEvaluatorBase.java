// Stand-in for SpeechEvaluatorBase: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class SpeechEvaluatorBase {
}
