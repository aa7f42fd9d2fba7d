package com.evrirex.parentsmeeting.modules.livevideo.util;

public class LiveThreadPoolExecutor {
    private static com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor instance;

    public static com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor getInstance() {
        return instance;
    }

    public String execute(java.lang.Runnable p0) {
        return null;
    }

    public static void destory() {
    }
}
