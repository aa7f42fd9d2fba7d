package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception;

/**
 * Raised when the RTC engine's AudioTrack cannot be created (error 1109): an unchecked exception, so
 * that the crash report names the audio failure instead of a later, unrelated one.
 */
public class RtcAudioException extends RuntimeException {

    public RtcAudioException(String message) {
        super(message);
    }

    /** Throws a new RtcAudioException with the given message. */
    public static void throwException(String message) {
        throw new RtcAudioException(message);
    }
}
