// Stand-in for WebSocketASR: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

public class WebSocketASR {
}
