package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant;

public class RoleplayConstant {
    public static final String REPORT_BIZID_URL = "report_bizid_url";
    public static final int RTC_TOKEN_URL = 2;
}
