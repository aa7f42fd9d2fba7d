// Stand-in for talAACcodingJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

public class talAACcodingJni {
}
