package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant;

import com.evrirex.base.live.framework.http.LiveInterConfig;

/**
 * The role play's fixed addresses on the live server: the group report and the group's RTC token.
 */
public class RoleplayConstant {
    public static String RTC_TOKEN_URL = LiveInterConfig.HTTP_HOST + "/v1/student/roleplay/getRtcToken";
    public static String REPORT_BIZID_URL = LiveInterConfig.HTTP_HOST + "/v1/student/roleplay/reportGroupInfo";
}
