package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * Process-wide player settings chosen from the server's configuration.
 */
public final class MediaPlayer {
    private static volatile boolean sIsNewIJK;

    private MediaPlayer() {
    }

    /** Whether the new IJK player core is used. */
    public static boolean getIsNewIJK() {
        return sIsNewIJK;
    }

    public static void setIsNewIJK(boolean isNewIJK) {
        sIsNewIJK = isNewIJK;
    }
}
