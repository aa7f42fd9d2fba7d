/*
 * Holds one constant, the TAG string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config;

/**
 * Group3v3GameConfig
 */
public class Group3v3GameConfig {
    public static final String TAG = "Group3v3Game";
}
