package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * HttpConfig
 */
public class HttpConfig {
    public static final java.lang.String SIGN_STATE_URL_KEY = "getSignStatus";
}
