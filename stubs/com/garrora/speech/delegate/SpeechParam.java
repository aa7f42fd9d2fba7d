// Stand-in for SpeechParam: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public class SpeechParam {
}
