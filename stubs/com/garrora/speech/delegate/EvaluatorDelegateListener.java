// Stand-in for EvaluatorDelegateListener: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public interface EvaluatorDelegateListener {
}
