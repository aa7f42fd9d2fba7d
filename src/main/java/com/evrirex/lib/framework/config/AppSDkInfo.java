package com.evrirex.lib.framework.config;

/**
 * Keys of the third-party SDKs. The application sets them at start-up from its build settings;
 * they are empty until then.
 */
public class AppSDkInfo {
    public static String wxAppId = "";
    public static String qqAppId = "";
    public static String sogLen = "";
    public static String loginClientId = "";
    public static String umAppId = "";
    public static String shenDunId = "";
    public static String oldShenDunId = "";

    public static String getWxAppId() {
        return wxAppId;
    }

    public static String getQQAppId() {
        return qqAppId;
    }

    /** The slogan shown in shares. */
    public static String getSogLen() {
        return sogLen;
    }

    public static String getLoginClientId() {
        return loginClientId;
    }

    public static String getUmAPPid() {
        return umAppId;
    }

    public static String getShenDunId() {
        return shenDunId;
    }

    public static String getOldShenDunId() {
        return oldShenDunId;
    }
}
