/*
 * Parses each IRC message by its type key and turns it into calls on a StudentPlayBll, which the
 * constructor creates and connects at once and onDestroy disconnects and tears down. A type 171
 * status chooses between IJK playback of the given url and a status change, which for an RTC push
 * also joins the RTC room by pkid. Type 174 marks a heartbeat. The local join, quit and user-list
 * keys act only when a nickname is the audited student's.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit.StudentPlayBll;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AuditStudentPlayDriver
 *
 * The parent's picture of the audited student: asks the student's client to publish (type 170),
 * and follows its answers: a status with the RTC room (171 "rtcpushstream", pkid) or a play url
 * (171 "success", playUrl), its heartbeats (174) and its leaving the room.
 */
public class AuditStudentPlayDriver extends com.evrirex.base.live.framework.plugin.BaseLivePluginDriver {
    private final StudentPlayBll mStudentPlayBll;

    public AuditStudentPlayDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mStudentPlayBll = new StudentPlayBll(this, liveRoomProvider);
        mStudentPlayBll.connect();
    }

    public boolean hasGroup() {
        return false;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject object = new JSONObject(message);
            // The message is parsed before the switch, so malformed JSON under any key lands in
            // the catch; keys not listed are parsed and then ignored.
            switch (ircTypeKey) {
                case "171":
                    String status = object.optString("status");
                    if ("success".equals(status)) {
                        mStudentPlayBll.playIjk(object.optString("playUrl"));
                    } else {
                        mStudentPlayBll.onStatusChange(status);
                        // onStatusChange runs for every status other than success, and it runs
                        // before the RTC room is joined.
                        if ("rtcpushstream".equals(status)) {
                            mStudentPlayBll.initRtcRoom(object.optString("pkid"));
                        }
                    }
                    break;
                case "174":
                    mStudentPlayBll.onStudentHeart();
                    break;
                case "local_quit":
                    if (isStudent(object.optString("onQuit"))) {
                        mStudentPlayBll.onStudentQuit();
                    }
                    break;
                case "local_other_join":
                    if (isStudent(object.optString("onJoin"))) {
                        mStudentPlayBll.onStudentJoin();
                    }
                    break;
                case "local_userList":
                    JSONArray users = object.optJSONArray("users");
                    // The users != null test in the loop condition turns a missing array into zero
                    // iterations. onStudentJoin fires once per matching entry, so a duplicated
                    // nickname calls it more than once.
                    for (int i = 0; users != null && i < users.length(); i++) {
                        if (isStudent(users.optString(i))) {
                            mStudentPlayBll.onStudentJoin();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isStudent(String nick) {
        String ircNick = mLiveRoomProvider.getDataStorage().getEnterConfig().getIrcNick();
        // The student's nickname is derived from the parent's: remove every "pt_", then every
        // "p_", then prefix "s_". For example, "pt_123" and "p_123" both give "s_123". An empty
        // nick or a null ircNick never matches.
        return !TextUtils.isEmpty(nick) && ircNick != null
                && nick.equals("s_" + ircNick.replace("pt_", "").replace("p_", ""));
    }

    @Override
    public void onDestroy() {
        mStudentPlayBll.cancelConnect();
        mStudentPlayBll.destroyRtcRoom();
    }
}
