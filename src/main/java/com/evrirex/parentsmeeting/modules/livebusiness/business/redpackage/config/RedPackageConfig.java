package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

/** The red packages' module properties and answer codes, as the live rooms' packages name them. */
public class RedPackageConfig extends com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.config.RedPackageConfig {
    public static final String RED_PACKAGE_RECEIVE = LiveIntegratedCfg.HTTP_HOST + "/v1/student/redPackage/receiveGold";
}
