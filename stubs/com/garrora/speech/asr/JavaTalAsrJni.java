// Stand-in for JavaTalAsrJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

public class JavaTalAsrJni {
}
