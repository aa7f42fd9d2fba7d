package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config;

public class ClassPKConfig {
    public static String SP_LIVE_ClASSPK_CEREMONY;
}
