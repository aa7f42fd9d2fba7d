package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * HttpConfig
 */
public class HttpConfig {
    public static java.lang.String SIGN_STATE_URL_KEY;
}
