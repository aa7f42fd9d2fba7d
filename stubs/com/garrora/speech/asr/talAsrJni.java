// Stand-in for talAsrJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

import android.util.Log;

/**
 * Front of the native offline evaluation engine. The native library is not part of this build:
 * initialisation returns {@link #ERR_NO_ENGINE} (so callers take their failure path), parameter
 * calls do nothing and decoding returns an empty result.
 */
public final class talAsrJni {
    public static final int ERR_NO_ENGINE = -1;

    private talAsrJni() {
    }

    private static int unavailable(String what) {
        Log.w("talAsrJni", what + ": native engine not available");
        return ERR_NO_ENGINE;
    }

    public static int AssessInitial(int language, String modelPath) {
        return unavailable("AssessInitial");
    }

    public static int KWSInitial(String modelPath) {
        return unavailable("KWSInitial");
    }

    public static int RecogInitial(String modelPath) {
        return unavailable("RecogInitial");
    }

    public static int AssessSetParam(int key, String value) {
        return ERR_NO_ENGINE;
    }

    public static int RecogSetParam(int key, String value) {
        return ERR_NO_ENGINE;
    }

    public static String RecogDecode(short[] data, int length, boolean isEnd) {
        return "";
    }

    public static void AssessFree() {
    }
}
