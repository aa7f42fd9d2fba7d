/*
 * Reports to the teacher side whether this page is in the background, taken as the negation of the
 * live state's resumed flag. The report goes out on every resume and every pause. It is sent again
 * after a local network disconnect or after this user rejoins the room, so the status is resent
 * whenever the connection changes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.suspend;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

/**
 * 暂停听课
 *
 */
public class SuspendSubPlugin extends AbsSubPlugin {
    public SuspendSubPlugin(StudyRoomDriver driver) {
        super(driver);
    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"local_netDisconnect", "local_self_joinRoom"};
    }

    @Override
    public void onMessage(String ircTypeKey, JSONObject message) {
        super.onMessage(ircTypeKey, message);
        if (TextUtils.equals(ircTypeKey, "local_netDisconnect") ||
                TextUtils.equals(ircTypeKey, "local_self_joinRoom")) {
            sendNoticePageStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendNoticePageStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        sendNoticePageStatus();
    }

    /**
     * Reads the resumed flag when the message is built rather than taking it as a parameter, so
     * the report carries whatever LiveStateManager holds at the moment the lifecycle or message
     * callback runs.
     */
    private void sendNoticePageStatus() {
        sendPeerMessage("发送页面前台、后台状态给教师端：", SendMsgToTeacher.sendNoticePageStatus(
                !LiveStateManager.get().getLiveState().isResumed()));
    }
}
