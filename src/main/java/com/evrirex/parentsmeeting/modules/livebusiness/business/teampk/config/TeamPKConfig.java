/*
 * Four distinct int constants, 1 through 4, for team PK group data, group end, end tips and
 * opponent display.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config;

public class TeamPKConfig {
    public static final int SP_LIVE_TEAMPK_GROUP_DATA = 3;
    public static final int SP_LIVE_TEAMPK_GROUP_END = 1;
    public static final int SP_LIVE_TEAMPK_GROUP_END_TIPS = 2;
    public static final int SP_LIVE_TEAMPK_PKADVERSARY_SHOW = 4;
}
