/*
 * Creates a fresh Logger for the given name on every call and caches nothing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.lib;

public class LiveTcpLoggerFactory {
    public static Logger getLogger(String name) {
        Logger logger = new Logger(name);
        return logger;
    }
}
