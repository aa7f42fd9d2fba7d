/*
 * Holds a single constant string used as a tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config;

public class Group3v3GameConfig {
    public static final String TAG = "tag";
}
