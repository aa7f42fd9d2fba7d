/*
 * Declares the 3v3 group division logic. It takes room messages, notices, topic and mode changes,
 * plus pause, resume and destroy calls, and exposes the current Groups3v3.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface DivideGroupAction {
    /**
     * This is the only method with a default, an empty body, so implementers may skip it.
     */
    default void divideGroupEnd() {
    }

    void forceGroup();

    Groups3v3 getGroups();

    void onDestroy();

    void onMessage(short type, int operation, String msg);

    void onModeChange(String oldMode, String mode, boolean present);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onPause();

    void onResume();

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean modeChange);
}
