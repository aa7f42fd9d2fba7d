// Stand-in for PhoneScore: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class PhoneScore {
}
