// Stand-in for EvaluatorListenerWithPCM: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public interface EvaluatorListenerWithPCM {
}
