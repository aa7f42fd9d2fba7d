// Stand-in for EvaluatorOnlineListener: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

public interface EvaluatorOnlineListener {
}
