package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant;

public class RoleplayConstant {
    public static final int REPORT_BIZID_URL = 1;
    public static final int RTC_TOKEN_URL = 2;
}
