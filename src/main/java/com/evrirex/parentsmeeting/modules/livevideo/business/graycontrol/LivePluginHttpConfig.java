package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol;

public class LivePluginHttpConfig {
    public static String baseUrl;
}
