package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config;

/**
 * DirectionalRedPackageConfig
 */
public class DirectionalRedPackageConfig {
    public static String Directional_RED_PACKAGE_RECEIVE_KEY;
    public static String DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY;
}
