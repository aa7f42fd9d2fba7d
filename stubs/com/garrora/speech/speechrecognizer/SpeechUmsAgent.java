// Stand-in for SpeechUmsAgent: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class SpeechUmsAgent {
}
