package com.evrirex.parentsmeeting.modules.livevideo.message.config;

public class LiveMessageConfig {
    public static final String COUNTTEACHER_PREFIX = null;
}
