package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.constant;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

public class RoleplayConstant {
    public static final String REPORT_BIZID_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/roleplay/reportGroupInfo";
    public static final int RTC_TOKEN_URL = 2;
}
