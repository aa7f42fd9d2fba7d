package com.evrirex.lib.framework.config;

/**
 * Business line ids of the app variants, compared with {@link SDKInfo#businessLineId}.
 */
public class APPInfoConfig {
    /** The main (parents' meeting) app. */
    public static final String MAIN_APPID = "1";
    /** The subject app. */
    public static final String SUBJECT_APPID = "2";
    /** The high school app. */
    public static final String HIGH_SCHOOL_APPID = "3";
    /** The WeChat-flavoured app. */
    public static final String WX_APPID = "4";
}
