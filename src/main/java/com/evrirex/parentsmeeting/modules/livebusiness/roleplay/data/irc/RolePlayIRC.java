/*
 * Builds JSON messages for a role-play group and sends them through the shared LiveBll2: a
 * finished-reading score summary, a recorded audio URL, and a praise for a teammate. Each message
 * wraps a body with live_id and a data object whose numeric type and content tell the kinds apart
 * (110 finish, 120 audio URL, 100 praise), all under the same outer type 10151. The score and
 * audio sends take recipients from the role head map of RolePlayerEntity and send nothing when no
 * recipient is left. The praise goes as a notice to the one nickname matched in the group member
 * list. JSON errors are caught and printed, not rethrown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RolePlayIRC implements IRolePlayIRCAction {
    private static final String TAG = "RolePlayIRC";
    /**
     * Every outgoing message goes through this object: sendMessage takes a list of nicknames,
     * sendNotice a single nickname.
     */
    private final LiveBll2 liveBll2;
    private final LogToFile mLogtf;

    public RolePlayIRC(LiveBll2 liveBll2, Context context) {
        this.liveBll2 = liveBll2;
        // Log lines from this class are written under the RolePlayIRC tag.
        mLogtf = new LogToFile(context, TAG);
    }

    @Override
    public void receiveDivideGroupIRCMessage() {
    }

    @Override
    public void sendReadOverIRCMessage(List<RolePlayerEntity.RolePlayerHead> tos, String userId, String liveId,
                                       int stars, int totalScore, int fluency, int accuracy, int index,
                                       RolePlayerEntity rolePlayerEntity, int selfRole) {

        JSONObject jsonObject = new JSONObject();
        try {
            //设置消息类型前缀
            jsonObject.put("type", 10151);
            JSONObject body = new JSONObject();
            //设置live_id属性
            body.put("live_id", liveId);

            JSONObject data = new JSONObject();
            data.put("content", "finish");
            data.put("type", 110);
            //设置自己的id
            data.put("uid", userId);
            data.put("index", index);

            JSONObject scoreResultJsonObject = new JSONObject();
            scoreResultJsonObject.put("stars", stars);
            scoreResultJsonObject.put("totalScore", totalScore);
            scoreResultJsonObject.put("fluency", fluency);
            scoreResultJsonObject.put("accuracy", accuracy);
            // The score object is stored as a JSON string, not a nested object, so a reader of
            // data.data must parse it a second time; for example stars 3 and totalScore 85 become
            // a string containing "stars":3 and "totalScore":85.
            data.put("data", scoreResultJsonObject.toString());//评分结果
            body.put("data", data);
            jsonObject.put("body", body);

            List<String> sendMessage = new ArrayList<>();
            Map<String, RolePlayerEntity.RolePlayerHead> mapRoleHeadInfo = rolePlayerEntity.getMapRoleHeadInfo();
            // Only heads with an IRC nickname whose stuId differs from userId are kept; for
            // example heads for self, B with nickname nb and C without a nickname give the list
            // [nb].
            for (Map.Entry<String, RolePlayerEntity.RolePlayerHead> rolePlayerHeadEntry : mapRoleHeadInfo.entrySet()) {
                RolePlayerEntity.RolePlayerHead rolePlayerHead = rolePlayerHeadEntry.getValue();
                String ircNickName = rolePlayerHead.getIrcNickName();
                if (ircNickName != null) {
                    String stuId = rolePlayerHead.getStuId();
                    if (!stuId.equals(userId)) {
                        sendMessage.add(ircNickName);
                    }
                }
            }

            // If only the sender has a nickname, the method returns here without logging or
            // sending.
            if (sendMessage.isEmpty()) {
                return;
            }
            mLogtf.d("sendReadOverIRCMessage sendTargetJSON = " + jsonObject);
            liveBll2.sendMessage(sendMessage, jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void sendClickPraiseIRCMessage(int index, String otherStuId, String liveId, String stuId, RolePlayGroupsEntity rolePlayGroupsEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            //设置消息类型前缀
            jsonObject.put("type", 10151);
            JSONObject body = new JSONObject();
            //设置live_id属性
            body.put("live_id", liveId);

            JSONObject data = new JSONObject();
            data.put("content", "parise");
            data.put("index", index);
            //设置自己的id
            data.put("uid", stuId);
            data.put("type", 100);

            // team_mate sits beside data in body, not inside it, and holds only the praised
            // student's id.
            JSONArray teamMate = new JSONArray();
            teamMate.put(otherStuId);

            body.put("data", data);
            body.put("team_mate", teamMate);
            jsonObject.put("body", body);


            // If no member matches otherStuId, nickName keeps its initial value; if several match,
            // the last one wins because the loop does not stop.
            String nickName = "";
            List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> rolePlayGroupMemberEntities
                    = rolePlayGroupsEntity.getRolePlayGroupMemberEntities();
            for (RolePlayGroupsEntity.RolePlayGroupMemberEntity memberEntity : rolePlayGroupMemberEntities) {
                if (otherStuId.equals(memberEntity.getStuId())) {
                    nickName = memberEntity.getNickName();
                }
            }
            mLogtf.d("sendClickPraiseIRCMessage sendTargetJSON = " + jsonObject);
            liveBll2.sendNotice(nickName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the read-over send, a JSON failure here is also written to the log file.
            mLogtf.e("发送点赞Notice异常", e);
        }
    }

    @Override
    public void sendMp3LinkIRCMessage(String liveId, String userId, String url,
                                      final RolePlayerEntity.RolePlayerMessage rolePlayerMessage,
                                      RolePlayerEntity rolePlayerEntity, final int selfRole) {
        // The URL is stored on the message before any JSON is built, so the local record keeps the
        // web voice URL even when there is no recipient or JSON building fails.
        rolePlayerMessage.setWebVoiceUrl(url);
        JSONObject jsonObject = new JSONObject();
        try {
            //设置消息类型前缀
            jsonObject.put("type", 10151);
            JSONObject body = new JSONObject();
            //设置live_id属性
            body.put("live_id", liveId);

            JSONObject data = new JSONObject();
            data.put("uid", userId);
            data.put("type", 120);
            data.put("content", url);
            // index carries the sentence position from rolePlayerMessage, so the URL is tied to
            // one sentence of the dialogue.
            data.put("index", rolePlayerMessage.getPosition());
            body.put("data", data);
            jsonObject.put("body", body);


            // Recipients are chosen exactly as in sendReadOverIRCMessage: heads with a nickname,
            // minus the sender.
            List<String> sendMessage = new ArrayList<>();
            Map<String, RolePlayerEntity.RolePlayerHead> mapRoleHeadInfo = rolePlayerEntity.getMapRoleHeadInfo();
            for (Map.Entry<String, RolePlayerEntity.RolePlayerHead> rolePlayerHeadEntry : mapRoleHeadInfo.entrySet()) {
                RolePlayerEntity.RolePlayerHead rolePlayerHead = rolePlayerHeadEntry.getValue();
                String ircNickName = rolePlayerHead.getIrcNickName();
                if (ircNickName != null) {
                    String stuId = rolePlayerHead.getStuId();
                    if (!stuId.equals(userId)) {
                        sendMessage.add(ircNickName);
                    }
                }
            }
            if (sendMessage.isEmpty()) {
                return;
            }
            mLogtf.d("sendMp3LinkIRCMessage sendTargetJSON = " + jsonObject);
            liveBll2.sendMessage(sendMessage, jsonObject, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.e("发送MP3链接Notice异常", e);
        }
    }
}
