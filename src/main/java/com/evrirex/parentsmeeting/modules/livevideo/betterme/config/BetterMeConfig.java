package com.evrirex.parentsmeeting.modules.livevideo.betterme.config;

public class BetterMeConfig {
    public static final String LEVEL_UPLEVEL_STARS = null;
    public static final String LEVEL_IMAGE_RES_HEAD = null;
    public static final String STAR_IMAGE_RES = null;
}
