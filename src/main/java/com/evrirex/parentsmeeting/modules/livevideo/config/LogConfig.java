package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LogConfig {
    /** Event of the H5 courseware platform logs. */
    public static final String LIVE_H5PLAT = "live_h5plat";
}
