package com.evrirex.parentsmeeting.modules.listenread.restful;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Shared settings of the listening-and-reading module.
 */
public class ListenReadConfig {

    /** Logger of the whole module. */
    public static final Logger logger = LoggerFactory.getLogger("ListenRead");

    /** Folder (under the app's SD-card folder) where recorded answers are kept. */
    public static final String listenReadVoiceDir = "listenread/voice";

    private ListenReadConfig() {
    }
}
