/*
 * Holds one string constant whose value equals its own name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.config;

public class ClassPKConfig {
    public static final String SP_LIVE_ClASSPK_CEREMONY = "SP_LIVE_ClASSPK_CEREMONY";
}
