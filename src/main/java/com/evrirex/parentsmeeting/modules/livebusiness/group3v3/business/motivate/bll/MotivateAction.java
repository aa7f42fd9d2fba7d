package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface MotivateAction {
    void onDestroy();

    void onMessage(short type, int operation, String msg);

    void onModeChange(String oldMode, String mode, boolean present);

    void onNotice(Object object, Object object2, JSONObject object3, int value);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onPause();

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);
}
