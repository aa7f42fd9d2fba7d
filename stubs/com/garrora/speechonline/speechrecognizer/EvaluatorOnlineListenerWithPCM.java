// Stand-in for EvaluatorOnlineListenerWithPCM: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

public interface EvaluatorOnlineListenerWithPCM {
}
