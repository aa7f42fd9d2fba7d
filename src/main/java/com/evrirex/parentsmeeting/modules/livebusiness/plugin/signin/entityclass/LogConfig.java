/*
 * Holds log channel names; EntityClassLog passes LIVE_BUSINESS_ENTITY_CLASS to the room's logger
 * for every page show and click.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * LogConfig
 */
public class LogConfig {
    public static final String LIVE_BUSINESS_ENTITY_CLASS = "live_business_entity_class";
    public static final String LIVE_BUSNESS_SIGN_IN = "live_business_sign_in";
}
