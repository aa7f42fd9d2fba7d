/*
 * Contract for a component driven by the room: lifecycle calls (onLiveInit, onPause, onResume,
 * onDestroy), room events (mode change, notice, private message, topic), a token getter, and a
 * group-honour request whose answer goes to a callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface ITutorAccompanyAction {
    String getTokenInCounselor();

    void onDestroy();

    void onLiveInit();

    void onModeChange(String oldMode, String mode, boolean large);

    void onNotice(String source, String target, JSONObject data, int msgById);

    void onPause();

    void onPrivateMessage(boolean person, String args, String receiver, String sender, String content, String time);

    void onResume();

    void onTopic(LiveTopic udpTopic, JSONObject newTopicObj, boolean videoAppId);

    /** Shows the group's honour; the answer goes to httpCallBack when one is given. */
    void showGroupHonor(long pkId, long groupId, HttpCallBack httpCallBack);
}
