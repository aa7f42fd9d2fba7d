package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/** Loggers of the live room, tagged "live_" plus the name. */
public class LiveLoggerFactory {
    public static Logger getLogger(String tag) {
        return LoggerFactory.getLogger("live_" + tag);
    }
}
