/*
 * Holds four public static string fields that are not final; none has an initializer, so each is
 * null until some code assigns it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config;

/**
 * TeamPKConfig
 */
public class TeamPKConfig {
    public static String SP_LIVE_TEAMPK_GROUP_END;
    public static String SP_LIVE_TEAMPK_GROUP_END_TIPS;
    public static String SP_LIVE_TEAMPK_GROUP_DATA;
    public static String SP_LIVE_TEAMPK_PKADVERSARY_SHOW;
}
