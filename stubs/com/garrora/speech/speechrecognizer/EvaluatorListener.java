// Stand-in for EvaluatorListener: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public interface EvaluatorListener {
}
