// Stand-in for talAACcodingJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

/** Front of the native AAC encoder; not part of this build, so nothing is encoded (0 bytes). */
public final class talAACcodingJni {
    private talAACcodingJni() {
    }

    public static int JavaAacEncode(String tag, byte[] pcm, int length, byte[] out) {
        return 0;
    }

    public static void JavaAacClose(String tag) {
    }
}
