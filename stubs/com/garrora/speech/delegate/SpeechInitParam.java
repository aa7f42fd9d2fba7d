// Stand-in for SpeechInitParam: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public class SpeechInitParam {
}
