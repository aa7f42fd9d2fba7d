package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface ISmallEnglishLiveMsg {
    void onModeChange(String oldMode, String newMode, boolean isPresent);

    void onTopic(LiveTopic liveTopic, JSONObject data, boolean isHistory, boolean isInTraining);

    default Object pubVoiceQuestion() {
        return null;
    }

    default Object submitOrEndVoiceQuestion() {
        return null;
    }

    void updateInputwrodsNum(int length);
}
