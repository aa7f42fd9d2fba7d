package com.evrirex.parentsmeeting.modules.livevideo.config;

public class LiveCoreConfig {
    public static final String SP_LIVE_GROUP_CLASS_VIRTUAL_INFO = null;
}
