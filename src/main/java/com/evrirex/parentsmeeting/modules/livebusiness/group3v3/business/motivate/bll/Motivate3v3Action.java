package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface Motivate3v3Action {
    void onDestroy();

    void onModeChange(String oldMode, String mode, boolean isArts);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onPause();

    void onPrivateMessage(boolean self, String sender, String login, String hostname, String target, String msg);

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);
}
