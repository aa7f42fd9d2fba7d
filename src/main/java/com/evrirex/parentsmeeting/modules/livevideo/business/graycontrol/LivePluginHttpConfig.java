package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

public class LivePluginHttpConfig {
    /** The host of the plugins' "/v1/student/..." requests: the student live host. */
    public static String baseUrl = com.evrirex.base.live.framework.http.LiveInterConfig.HTTP_HOST;
}
