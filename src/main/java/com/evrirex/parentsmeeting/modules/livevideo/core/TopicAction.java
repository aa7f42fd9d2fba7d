/*
 * Receives the room's topic state with its JSON and whether the mode changed; both flags default
 * to false.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface TopicAction {

    void onTopic(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic liveTopic, org.json.JSONObject jsonObject, boolean modeChange);

    default boolean useEnglishRecognization() {
        return false;
    }

    default boolean isUserSpeech() {
        return false;
    }
}
