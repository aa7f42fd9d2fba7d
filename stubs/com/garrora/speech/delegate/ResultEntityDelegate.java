// Stand-in for ResultEntityDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public class ResultEntityDelegate {
}
