package com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config;

public class PrimaryClassConfig {
    public static final String MMTYPE_AUDIO = null;
    public static final String MMTYPE_VIDEO = null;
}
