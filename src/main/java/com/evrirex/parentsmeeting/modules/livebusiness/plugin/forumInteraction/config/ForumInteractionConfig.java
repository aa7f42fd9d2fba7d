/*
 * One mutable static key with no initial value, so it reads null until assigned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.config;

/**
 * ForumInteractionConfig
 */
public class ForumInteractionConfig {
    public static String SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME;
}
