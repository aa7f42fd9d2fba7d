package com.evrirex.parentsmeeting.modules.livevideo.util;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/** Loggers of the live room, tagged as live logs. */
public class LiveLoggerFactory {

    public static Logger getLogger(String tag) {
        return LoggerFactory.getLogger("Live_" + tag);
    }
}
