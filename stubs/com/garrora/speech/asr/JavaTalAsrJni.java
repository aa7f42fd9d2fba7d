// Stand-in for JavaTalAsrJni: the maker's speech SDK (not served).
package com.garrora.speech.asr;

/**
 * Instance front of the native offline engine (see {@link talAsrJni}): without the native library
 * the build steps return {@link talAsrJni#ERR_NO_ENGINE} and decoding returns an empty result.
 */
public class JavaTalAsrJni {
    /** The shared instance the SDK uses. */
    public static JavaTalAsrJni javaTalAsrJni;

    private String refSen;

    public void setRefSen(String refSen) {
        this.refSen = refSen;
    }

    public String getRefSen() {
        return refSen;
    }

    public static int KWSBuildJava(int type, String text) {
        return talAsrJni.ERR_NO_ENGINE;
    }

    public static int AssessBuild(int type, String text) {
        return talAsrJni.ERR_NO_ENGINE;
    }

    public int RecogResetJava(int type, int flag) {
        return talAsrJni.ERR_NO_ENGINE;
    }

    public String RecogDecodeJava(int step, int flag, short[] data, int length, boolean isEnd) {
        return "";
    }

    public String KWSDecodeJava(int step, int flag, short[] data, int length, boolean isEnd) {
        return "";
    }

    public String AssessDecode(int step, int flag, short[] data, int length, boolean isEnd) {
        return "";
    }
}
