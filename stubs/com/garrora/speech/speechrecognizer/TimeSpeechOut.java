// Stand-in for TimeSpeechOut: the maker's speech SDK (not served).
package com.garrora.speech.speechrecognizer;

/** A partial recognition output and when it came. */
public class TimeSpeechOut {
    public long lastOutTime;
    public String out;
}
