/*
 * Shared constants of the video chat: one string key and two integer micro type codes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config;

public class VideoChatConfig {
    public static final String LIVE_LINK_MICRO = "live_link_micro";
    public static final int MICRO_TYPE_GROUP = 2;
    public static final int MICRO_TYPE_ORDER = 3;
}
