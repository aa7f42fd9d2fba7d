package com.evrirex.lib.log;

/**
 * Global switch for the {@link com.evrirex.lib.log.logger.Logger} output.
 */
public class LoggerConfig {

    private static volatile boolean sEnable = true;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static boolean isEnable() {
        return sEnable;
    }
}
