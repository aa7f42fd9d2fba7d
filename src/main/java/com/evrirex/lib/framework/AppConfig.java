package com.evrirex.lib.framework;

/**
 * Framework wide settings.
 */
public class AppConfig {

    /** Minimal interval between two accepted clicks, in ms. */
    private static int sClickDelay = 500;

    public static int getClickDelay() {
        return sClickDelay;
    }

    public static void setClickDelay(int delay) {
        sClickDelay = delay;
    }
}
