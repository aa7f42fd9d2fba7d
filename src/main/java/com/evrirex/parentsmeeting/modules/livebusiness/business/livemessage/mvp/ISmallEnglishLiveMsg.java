package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface ISmallEnglishLiveMsg {
    void onModeChange(String oldMode, String newMode, boolean isPresent);

    void onTopic(LiveTopic liveTopic, JSONObject data, boolean isHistory, boolean isInTraining);

    /** A voice question is published: the voice input is turned off. */
    void pubVoiceQuestion();

    /** The voice question is submitted or ended: the voice input comes back. */
    void submitOrEndVoiceQuestion();

}
