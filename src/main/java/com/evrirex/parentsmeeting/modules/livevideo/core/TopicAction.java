package com.evrirex.parentsmeeting.modules.livevideo.core;

public interface TopicAction {

    void onTopic(com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic p0, org.json.JSONObject p1, boolean p2);

    default boolean useEnglishRecognization() {
        return false;
    }

    default boolean isUserSpeech() {
        return false;
    }
}
