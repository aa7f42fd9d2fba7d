package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception;

public class RtcAudioException {
    public static void throwException(String string) {
    }
}
