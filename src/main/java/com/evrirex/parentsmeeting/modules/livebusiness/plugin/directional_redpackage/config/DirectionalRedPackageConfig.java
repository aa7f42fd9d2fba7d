package com.evrirex.parentsmeeting.modules.livebusiness.plugin.directional_redpackage.config;

/**
 * The directional red package's module properties: the url of its receive request and the gold
 * amount the package shows.
 */
public class DirectionalRedPackageConfig {
    public static String Directional_RED_PACKAGE_RECEIVE_KEY = "directionalReceiveGold";
    public static String DIRECTIONAL_RED_PACKAGE_GOLDNUM_KEY = "goldNum";
}
