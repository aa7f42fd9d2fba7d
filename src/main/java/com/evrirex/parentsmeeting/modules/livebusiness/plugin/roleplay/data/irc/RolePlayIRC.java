/*
 * Builds the role play's peer messages to group mates and hands each to the live room's chat
 * controller as a JSON string. Each public method first builds the inner data object with data(),
 * then picks its recipients: mates() for a read-over or audio message, the one student praised for
 * a praise. send() then wraps the data in the outer message and posts it. The only state kept is
 * the room provider given to the constructor. A JSONException is caught and printed in each public
 * method, so a failed build sends nothing and reports nothing to the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the role play's 10151 messages as peer messages: {type: 10151, body: {live_id, data: {uid,
 * type, index, content[, data]}}}; read-over and audio messages go to every group mate reading a
 * role (not robots, not the sender), praises to the one praised.
 */
public class RolePlayIRC implements IRolePlayIRCAction {
    private final ILiveRoomProvider mLiveRoomProvider;

    public RolePlayIRC(ILiveRoomProvider liveRoomProvider, Context context) {
        mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public void sendReadOverIRCMessage(List<RolePlayerEntity.RolePlayerHead> tos, String userId, String liveId, int stars, int totalScore,
                                       int fluency, int accuracy, int index, RolePlayerEntity rolePlayerEntity, int selfRoleId) {
        try {
            JSONObject score = new JSONObject();
            score.put("stars", stars);
            score.put("totalScore", totalScore);
            score.put("fluency", fluency);
            score.put("accuracy", accuracy);
            // Type 110 with the content "finish" marks a finished line; index is the line's
            // reading position as the caller passes it.
            JSONObject data = data(userId, 110, index, "finish");
            // The scores travel as a JSON string that receivers parse again.
            data.put("data", score.toString());
            // Recipients come from the test's role list, so a group with no other human reader
            // gets nothing.
            send(mates(rolePlayerEntity, userId), liveId, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendClickPraiseIRCMessage(int index, String otherStuId, String liveId, String stuId, RolePlayGroupsEntity groupsEntity) {
        try {
            List<String> to = new ArrayList<>();
            to.add(otherStuId);
            // The praise has exactly one recipient, and its uid is the praising student (stuId),
            // not the one praised.
            send(to, liveId, data(stuId, 100, index, "parise"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendMp3LinkIRCMessage(String liveId, String userId, String url, RolePlayerEntity.RolePlayerMessage message,
                                      RolePlayerEntity rolePlayerEntity, int selfRoleId) {
        // The url is stored on the line before anything is sent, so it is kept even when no mate
        // is left or the JSON build fails.
        message.setWebVoiceUrl(url);
        try {
            send(mates(rolePlayerEntity, userId), liveId, data(userId, 120, message.getPosition(), url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private JSONObject data(String uid, int type, int index, String content) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("type", type);
        data.put("index", index);
        data.put("content", content);
        return data;
    }

    /**
     * Keeps the role list's order. For example, roles [self (userId), robot, C, stuId ""] give
     * [C].
     */
    private List<String> mates(RolePlayerEntity rolePlayerEntity, String userId) {
        List<String> to = new ArrayList<>();
        for (RolePlayerEntity.RolePlayerHead head : rolePlayerEntity.getLstRoleInfo()) {
            // TextUtils.isEmpty rejects both null and "", and it runs before equals, so a head
            // without a student id never throws here.
            if (!head.isRobot() && !TextUtils.isEmpty(head.getStuId()) && !head.getStuId().equals(userId)) {
                to.add(head.getStuId());
            }
        }
        return to;
    }

    private void send(List<String> to, String liveId, JSONObject data) throws JSONException {
        // An empty recipient list returns before any JSON is built, so a group of only robots and
        // the sender sends nothing.
        if (to.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("live_id", liveId);
        body.put("data", data);
        JSONObject message = new JSONObject();
        message.put("type", 10151);
        message.put("body", body);
        mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(to.toArray(new String[0]), message.toString(), 1);
    }
}
