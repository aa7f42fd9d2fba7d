package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config;

/**
 * RedPackageConfig
 */
public class RedPackageConfig {
    public static java.lang.String RED_PACKAGE_RECEIVE_KEY;
    public static int CODE_60411;
    public static int CODE_60410;
    public static java.lang.String HANDSPEED_LUCKY_RECEIVE_KEY;
    public static java.lang.String HANDSPEED_LUCKY_STATUS;
    public static java.lang.String LEC_REDPACKAGE_RECEIVE_KEY;
    public static java.lang.String LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY;
}
