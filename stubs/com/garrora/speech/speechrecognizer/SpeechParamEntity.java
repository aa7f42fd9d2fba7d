// Stand-in for SpeechParamEntity: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class SpeechParamEntity {
}
