/*
 * Holds two double constants for group games, both set to zero.
 */
package com.evrirex.parentsmeeting.modules.livevideo.groupgame.config;

public class GroupGameConfig {
    public static final double HOT_AIR_BALLAN_END_ANMITION_TIME = 0;
    public static final double VOICE_CANNON_END_ANMITION_TIME = 0;
}
