package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livevideo.core.*;

import com.tencent.bugly.crashreport.CrashReport;

public class LiveCrashReport {
    /**
     * Wraps the cause in a LiveException carrying the tag before reporting to Bugly.
     */
    public static void postCatchedException(String tag, Throwable ex) {
        LiveException e = new LiveException(tag, ex);
        postCatchedException(e);
    }

    public static void postCatchedException(Throwable ex) {
        CrashReport.postCatchedException(ex);
    }
}
