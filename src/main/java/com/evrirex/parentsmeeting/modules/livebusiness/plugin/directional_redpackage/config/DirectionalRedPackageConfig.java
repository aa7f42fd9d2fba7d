package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config;

/**
 * DirectionalRedPackageConfig
 */
public class DirectionalRedPackageConfig {
    public static java.lang.String Directional_RED_PACKAGE_RECEIVE_KEY;
    public static java.lang.String DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY;
}
