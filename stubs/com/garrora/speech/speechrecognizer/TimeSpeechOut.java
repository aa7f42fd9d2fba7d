// Stand-in for TimeSpeechOut: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class TimeSpeechOut {
}
