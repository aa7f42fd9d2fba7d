/*
 * Holds one global mutable flag, false until some code sets it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.config;

/**
 * BarrageConfig
 */
public class BarrageConfig {
    public static boolean USE_COMMON_DANMU;
}
