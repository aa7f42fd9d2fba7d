// Stand-in for SpeechLog: the maker's speech SDK (not served).
package com.garrora.speech.asr;

public class SpeechLog {
}
