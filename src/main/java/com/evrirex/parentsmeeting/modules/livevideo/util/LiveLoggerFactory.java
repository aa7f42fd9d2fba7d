package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveLoggerFactory {

    public static com.evrirex.lib.log.logger.Logger getLogger(String p0) {
        return null;
    }
}
