package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config;

/**
 * TeamPKConfig
 */
public class TeamPKConfig {
    public static java.lang.String SP_LIVE_TEAMPK_GROUP_END;
    public static java.lang.String SP_LIVE_TEAMPK_GROUP_END_TIPS;
    public static java.lang.String SP_LIVE_TEAMPK_GROUP_DATA;
    public static java.lang.String SP_LIVE_TEAMPK_PKADVERSARY_SHOW;
}
