package com.evrirex.lib.malloc;

import android.util.Log;

/**
 * Hook of the native AudioTrack allocation. It needs the native "xesmalloc" library; {@link #state}
 * tells how far the hook got and is attached to the audio logs.
 */
public class AudioTrackHook {

    /** Not tried yet. */
    public static final int STATE_NONE = 0;
    /** The native library is missing. */
    public static final int STATE_NO_LIBRARY = -1;
    /** The hook was installed. */
    public static final int STATE_HOOKED = 1;
    /** The native call failed. */
    public static final int STATE_FAILED = -2;

    public static volatile int state = STATE_NONE;
    private static boolean sLoaded;

    private static synchronized boolean load() {
        if (!sLoaded) {
            try {
                System.loadLibrary("xesmalloc");
                sLoaded = true;
            } catch (Throwable e) {
                Log.w("AudioTrackHook", "native library not available", e);
            }
        }
        return sLoaded;
    }

    /** Hooks the AudioTrack allocation in the given native library. */
    public static void hookAudio(String libraryName) {
        if (!load()) {
            state = STATE_NO_LIBRARY;
            return;
        }
        try {
            state = nativeHook(libraryName) == 0 ? STATE_HOOKED : STATE_FAILED;
        } catch (Throwable e) {
            state = STATE_FAILED;
        }
    }

    private static native int nativeHook(String libraryName);
}
