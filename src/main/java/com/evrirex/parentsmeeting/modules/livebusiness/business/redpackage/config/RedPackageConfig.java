package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

public class RedPackageConfig {
    public static final int CODE_60410 = 60410;
    public static final int CODE_60411 = 60411;
    public static final String HANDSPEED_LUCKY_RECEIVE_KEY = "handspeed_lucky_receive_key";
    public static final String HANDSPEED_LUCKY_STATUS = "handspeed_lucky_status";
    public static final String LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY = "lec_playback_redpackage_receive_key";
    public static final String LEC_REDPACKAGE_RECEIVE_KEY = "lec_redpackage_receive_key";
    public static final String RED_PACKAGE_RECEIVE = LiveIntegratedCfg.HTTP_HOST + "/v1/student/redPackage/receiveGold";
    public static final String RED_PACKAGE_RECEIVE_KEY = "red_package_receive_key";
}
