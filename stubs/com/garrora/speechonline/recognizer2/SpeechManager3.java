// Stand-in for SpeechManager3: the maker's online speech SDK (not served).
package com.garrora.speechonline.recognizer2;

public class SpeechManager3 {
}
