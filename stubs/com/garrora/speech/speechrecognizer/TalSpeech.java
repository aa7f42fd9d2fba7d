// Stand-in for TalSpeech: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class TalSpeech {
}
