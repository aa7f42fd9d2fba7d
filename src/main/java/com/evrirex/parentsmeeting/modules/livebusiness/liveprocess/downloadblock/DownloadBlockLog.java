package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/** Logs of the courseware download page shown before entering the room. */
public class DownloadBlockLog {
    private static final String EVENT_ID = "live_download_block";
    private final DLLogger logger;

    public DownloadBlockLog(DLLogger logger) {
        this.logger = logger;
    }

    /** The download page was shown. */
    public void downLoadShow() {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("show");
        map.addSno("100.1").addStable("1");
        logger.log2SnoPv(EVENT_ID, map.getData());
    }

    /**
     * The download page closed.
     *
     * @param success  "1" when all was downloaded, "2" otherwise
     * @param progress percent reached
     * @param duration time on the page, ms
     */
    public void downLoadClose(String success, String progress, long duration) {
        if (logger == null) {
            return;
        }
        StableLogHashMap map = new StableLogHashMap("close");
        map.addSno("100.2").addStable("1");
        map.put("success", success);
        map.put("progress", progress);
        map.put("duration", String.valueOf(duration));
        logger.log2SnoSys(EVENT_ID, map.getData());
    }
}
