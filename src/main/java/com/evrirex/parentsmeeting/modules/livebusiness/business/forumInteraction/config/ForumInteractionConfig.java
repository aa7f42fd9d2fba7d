/*
 * Holds one int constant, SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME, set to 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config;

public class ForumInteractionConfig {
    public static final int SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME = 1;
}
