// Stand-in for PhoneScoreDelegate: the maker's speech SDK (not served).
package com.garrora.speech.delegate;

public class PhoneScoreDelegate {
}
