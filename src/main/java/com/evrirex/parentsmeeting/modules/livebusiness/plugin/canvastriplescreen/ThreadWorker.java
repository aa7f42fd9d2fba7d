package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen;

/**
 * A named background thread that runs tasks and, while polling, calls its update listener every
 * interval milliseconds: the older rooms' worker
 * ({@link com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.ThreadWorker}).
 */
public class ThreadWorker extends com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.ThreadWorker {

    public ThreadWorker(String name, int intervalMs) {
        super(name, intervalMs);
    }
}
