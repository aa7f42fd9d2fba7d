// Stand-in for PhoneScoreOnline: the maker's online speech SDK (not served).
package com.garrora.speechonline.speechrecognizer;

public class PhoneScoreOnline {
}
