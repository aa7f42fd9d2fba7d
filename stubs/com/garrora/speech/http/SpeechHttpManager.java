// Stand-in for SpeechHttpManager: the maker's speech SDK (not served).
package com.garrora.speech.http;

public class SpeechHttpManager {
}
