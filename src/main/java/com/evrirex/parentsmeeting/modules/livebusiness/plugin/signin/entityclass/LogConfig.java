package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * LogConfig
 */
public class LogConfig {
    public static final java.lang.String LIVE_BUSINESS_ENTITY_CLASS = "live_business_entity_class";
    public static final java.lang.String LIVE_BUSNESS_SIGN_IN = "live_business_sign_in";
}
