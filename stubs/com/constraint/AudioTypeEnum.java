// Stand-in for AudioTypeEnum: the SingSound speech engine's constants (not served).
package com.constraint;

/** Format of the recorded audio. */
public enum AudioTypeEnum {
    WAV, MP3
}
