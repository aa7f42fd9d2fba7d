package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveIntegratedCfg {
    /** The student live host of the integrated ("/v1/student/...") requests. */
    public static final String HTTP_HOST = com.evrirex.base.live.framework.http.LiveInterConfig.HTTP_HOST;
}
