package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config;

/**
 * The red packages' module properties (each the url of a request) and the answer codes the
 * receive request may carry.
 */
public class RedPackageConfig {
    public static final String RED_PACKAGE_RECEIVE_KEY = "receiveGold";
    public static final int CODE_60411 = 60411;
    /** This student has received the package already. */
    public static final int CODE_60410 = 60410;
    public static final String HANDSPEED_LUCKY_RECEIVE_KEY = "luckyReceive";
    public static final String HANDSPEED_LUCKY_STATUS = "luckyStatus";
    public static final String LEC_REDPACKAGE_RECEIVE_KEY = "lecReceiveGold";
    public static final String LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY = "lecPlaybackReceiveGold";
}
