// Stand-in for PCMFormat: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class PCMFormat {
}
