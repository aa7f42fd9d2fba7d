/*
 * Holds one string constant, the key naming the sign-status request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * HttpConfig
 */
public class HttpConfig {
    public static final String SIGN_STATE_URL_KEY = "getSignStatus";
}
