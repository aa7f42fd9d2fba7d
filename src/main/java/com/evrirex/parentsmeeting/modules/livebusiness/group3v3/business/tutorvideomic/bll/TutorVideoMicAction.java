/*
 * Hooks a tutor video-mic business receives from the live room: topic and notice messages, mode
 * changes with a checkAuth flag, and destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import org.json.JSONObject;

public interface TutorVideoMicAction {
    void onDestroy();

    void onModeChange(String mode, String teacherMode, boolean checkAuth);

    void onNotice(String sourceNick, String target, JSONObject data, int type);

    void onTopic(LiveTopic topic, JSONObject messageContent, boolean oL);
}
