// Stand-in for WebSocketASR: the maker's speech SDK (not served). The same web socket client as the online SDK's.
package com.garrora.speech.speechrecognizer;

/** The web socket of an evaluation session. */
public class WebSocketASR extends com.garrora.speechonline.speechrecognizer.WebSocketASR {
}
