// Stand-in for talAsrJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

public class talAsrJni {
}
