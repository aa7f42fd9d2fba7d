// Stand-in for ISpeechRecogInterface: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class ISpeechRecogInterface {
}
