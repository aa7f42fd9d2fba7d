// Stand-in for SpeechUmsAgent: the maker's online speech SDK (not served).
package com.garrora.speechonline.utils;

public class SpeechUmsAgent {
}
