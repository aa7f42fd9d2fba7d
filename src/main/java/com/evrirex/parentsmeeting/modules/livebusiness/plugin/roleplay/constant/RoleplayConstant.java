package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.constant;

/**
 * RoleplayConstant
 */
public class RoleplayConstant {
    public static java.lang.String RTC_TOKEN_URL;
    public static java.lang.String REPORT_BIZID_URL;
}
