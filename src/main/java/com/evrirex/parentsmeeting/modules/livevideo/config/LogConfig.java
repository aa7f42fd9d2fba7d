package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LogConfig {
    public static final String LIVE_H5PLAT = null;
}
