package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveIntegratedCfg {
    public static final String HTTP_HOST = null;
}
