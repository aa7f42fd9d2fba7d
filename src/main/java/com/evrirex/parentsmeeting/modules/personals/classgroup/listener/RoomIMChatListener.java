/*
 * Turns the chat SDK's room callbacks into ClassGroupMessageListener calls for a class group chat
 * whose messages carry JSON strings. getClassGroupMessageEntity parses that JSON into a
 * ClassGroupMessageEntity and copies the SDK's metadata onto it whenever a raw message is
 * supplied. Live messages, history batches and room-data updates each filter on msgPriority and
 * the JSON "type" field. Room-data entries are split by their save flag: those with save set go to
 * roomTopicMsg for mute and open-chat settings, and the rest go to roomNoticeMsg for red packets,
 * muting, open chat or group messages. Raw live messages and send responses are serialized and
 * reported through UmsAgentManager.umsAgentDebug under "WXClassChat". Exceptions in each path are
 * caught, so malformed input simply produces no callback.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import android.content.Context;
import android.text.TextUtils;

import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomIMChatListener extends IRoomChatListener {
    private static final String TAG = "IMChat";
    private ClassGroupMessageListener groupMessageListener;
    /**
     * This context is used only to report debug payloads to UmsAgentManager.
     */
    private Context mContext;

    public RoomIMChatListener(Context mContext, ClassGroupMessageListener groupMessageListener) {
        this.mContext = mContext;
        this.groupMessageListener = groupMessageListener;
    }

    /**
     * 本人进入聊天室的结果
     *
     * @param joinRoomResp 进入聊天室响应
     */
    @Override
    public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
        if (groupMessageListener == null) {
            return;
        }
        // A null response or any nonzero code is reported as onJoinRoomFailed. Only code 0 reaches
        // onJoinRoomSuccess.
        if (joinRoomResp == null || joinRoomResp.code != 0) {
            groupMessageListener.onJoinRoomFailed();
            XesLog.d(TAG, "本人进入聊天室失败 onJoinRoomResponse = ");
            return;
        }
        groupMessageListener.onJoinRoomSuccess();
        XesLog.d(TAG, "本人进入聊天室成功 onJoinRoomResponse = " + joinRoomResp.roomId);
    }

    @Override
    public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
        //进入聊天室回调通知
        XesLog.d(TAG, "进入聊天室回调通知 onJoinRoomNotice");
    }

    /**
     * Room metadata, the topic, join notices and leave notices are only logged here. Nothing from
     * them reaches the listener.
     */
    @Override
    public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
        XesLog.d(TAG, "用户成功加入聊天室后，会收到系统广播的聊天室信息。onRecvRoomMetaData");

    }

    @Override
    public void onRecvRoomTopic(PMDefs.RoomTopic roomTopic) {
        /**
         * 当用户成功加入聊天室后，会收到系统广播的聊天室topic。
         */
        XesLog.d(TAG, "当用户成功加入聊天室后，会收到系统广播的聊天室topic。onRecvRoomTopic");

    }

    @Override
    public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice leaveRoomNotice) {
        XesLog.d(TAG, "退出聊天室 通知 onLeaveRoomNotice");
    }

    /**
     * 接收群聊消息
     *
     * @param roomChatMessage 消息
     */
    @Override
    public void onRecvRoomMessage(PMDefs.RoomChatMessage roomChatMessage) {
        XesLog.d(TAG, "接收群聊.信息 onRecvRoomMessage");
        if (roomChatMessage == null) {
            return;
        }
        // The whole SDK message is serialized and reported before the listener check, so analytics
        // still receive it when no listener is set.
        String msg = JsonUtil.toJson(roomChatMessage);
        if (!TextUtils.isEmpty(msg)) {
            UmsAgentManager.umsAgentDebug(mContext, "WXClassChat", msg);
        }
        if (groupMessageListener == null) {
            return;
        }
        try {
            // Only priority 99 is handled live, and of those messages only type 130 is forwarded.
            // Unlike the history path and the room-data path, no setLocalType call is made on this
            // path.
            if (roomChatMessage.msgPriority == 99) {
                String content = roomChatMessage.content;
                ClassGroupMessageEntity groupMessage = getClassGroupMessageEntity(content, roomChatMessage);
                if (groupMessage != null) {
                    int type = groupMessage.getType();
                    if (type == 130) {
                        groupMessageListener.onClassGroupMessage(groupMessage);
                    }
                }
            }
        } catch (Exception e) {
            // getClassGroupMessageEntity already returns null on a parse error, so this catch
            // mainly covers exceptions thrown by the listener callback.
            XesLog.d("消息解析异常");
        }

    }

    @Override
    public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
        XesLog.d(TAG, "发送消息-回调响应 onSendRoomMessageResp");
        String msg = JsonUtil.toJson(sendRoomMessageResp);
        if (!TextUtils.isEmpty(msg)) {
            UmsAgentManager.umsAgentDebug(mContext, "WXClassChat", msg);
        }
    }

    /**
     * 聊天室历史消息，以最后一条消息的时间戳回传
     *
     * @param roomHistoryMessages 消息
     */
    @Override
    public void onGetRoomHistoryMessagesResponse(PMDefs.RoomHistoryMessages roomHistoryMessages) {
        try {
            if (groupMessageListener == null) {
                return;
            }

            if (roomHistoryMessages == null) {
                return;
            }
            // A null or empty batch is reported as a null list with timestamp 0 and a last
            // argument of 0. A non-empty batch always passes -1 instead.
            if (roomHistoryMessages.content == null || roomHistoryMessages.content.size() <= 0) {
                groupMessageListener.onClassGroupHistoryMessage(null, 0L, 0);
                return;
            }
            XesLog.d(TAG, "聊天室历史消息-回调响应 size = " + roomHistoryMessages.content.size());
            List<ClassGroupMessageEntity> list = new ArrayList<>();
            for (PMDefs.RoomChatMessage roomChatMessage : roomHistoryMessages.content) {
                if (roomChatMessage == null) {
                    continue;
                }
                ClassGroupMessageEntity groupMessage = getClassGroupMessageEntity(roomChatMessage.content, roomChatMessage);
                if (groupMessage == null) {
                    continue;
                }
                int type = groupMessage.getType();
                // The mapping is: priority 1 with type 130 gives local type 1001, priority 1 with
                // type 181 gives 1004, and priority 99 with type 130 gives 1003. Every other
                // combination is dropped. For example, a priority 99 message of type 181 never
                // reaches the list.
                switch (roomChatMessage.msgPriority) {
                    case 1:
                        switch (type) {
                            case 130:
                                groupMessage.setLocalType(1001);
                                list.add(groupMessage);
                                break;
                            case 181:
                                groupMessage.setLocalType(1004);
                                list.add(groupMessage);
                                break;
                        }
                        break;
                    case 99:
                        switch (type) {
                            case 130:
                                groupMessage.setLocalType(1003);
                                list.add(groupMessage);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The timestamp comes from the last element of the raw SDK list, not from the filtered
            // list. If 20 messages arrive and none match, the callback receives an empty list
            // together with the 20th message's timestamp.
            PMDefs.RoomChatMessage roomChatMessage = roomHistoryMessages.content.get(roomHistoryMessages.content.size() - 1);
            long timestamp = roomChatMessage.timestamp;
            groupMessageListener.onClassGroupHistoryMessage(list, timestamp, -1);
        } catch (Exception e) {
            XesLog.d(TAG, "聊天历史消息解析异常 onSendRoomMessageResp");
        }

    }

    /**
     * Binary history and binary room messages are ignored, so only text content reaches the
     * listener.
     */
    @Override
    public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages roomHistoryBinaryMessages) {
    }

    @Override
    public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
        //禁言-通知
        if (muteRoomNotice == null) {
            return;
        }
        if (groupMessageListener != null) {
            // The flag is passed on unchanged. onGetRoomMuteStatusResponse reports through this
            // same listener method, so live notices and status queries share one path.
            groupMessageListener.onMuteRoomNotice(muteRoomNotice.flag);
        }
        XesLog.d(TAG, "聊天室禁言-通知 onMuteRoomNotice " + muteRoomNotice.flag);
    }

    @Override
    public void onMuteRoomResponse(List<PMDefs.MuteRoomResp> muteRoomResp) {
    }

    @Override
    public void onGetRoomMuteStatusResponse(List<PMDefs.GetRoomMuteStatusResp> getRoomMuteStatusResp) {
        //全体禁言-聊天室状态-回调响应
        if (getRoomMuteStatusResp != null && getRoomMuteStatusResp.size() > 0) {
            // Only the first status entry is used, and any others are ignored. An empty or null
            // list produces no callback.
            PMDefs.GetRoomMuteStatusResp muteStatusResp = getRoomMuteStatusResp.get(0);
            if (muteStatusResp == null) {
                return;
            }

            if (groupMessageListener != null) {
                groupMessageListener.onMuteRoomNotice(muteStatusResp.flag);
            }
            XesLog.d(TAG, "获取聊天室禁言状态-回调响应 onGetRoomMuteStatusResponse");
        }
    }

    @Override
    public void onSendRoomBinaryMessageResp(PMDefs.SendRoomBinaryMessageResp sendRoomBinaryMessageResp) {
    }

    @Override
    public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage roomChatBinaryMessage) {
    }

    @Override
    public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
    }

    @Override
    public void onSetRoomDataResponse(PMDefs.SetRoomDataResp setRoomDataResp) {
    }

    @Override
    public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
    }

    /**
     * 聊天室信息更新：save 为 true 的按 topic 处理，否则按通知消息处理
     *
     * @param roomData 聊天室信息
     */
    @Override
    public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
        XesLog.d("聊天室信息更新-通知用户成功加入聊天室后，会收到系统广播的聊天室信息 onRecvRoomDataUpdateNotice");
        try {
            String msg = JsonUtil.toJson(roomData.data);
            UmsAgentManager.umsAgentDebug(mContext, "WXClassChat", msg);
            if (roomData == null || roomData.data == null) {
                return;
            }
            // Each entry in the room-data map is handled on its own. Entries that are null, or
            // that have a null value, are skipped without stopping the loop.
            Map<String, PMDefs.RoomDataElement> map = roomData.data;
            Iterator<Map.Entry<String, PMDefs.RoomDataElement>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, PMDefs.RoomDataElement> next = iterator.next();
                if (next == null) {
                    continue;
                }
                PMDefs.RoomDataElement roomDataElement = next.getValue();
                if (roomDataElement == null) {
                    continue;
                }
                // Entries with save set to true are parsed as topic settings. All other entries
                // are parsed as notices.
                if (roomDataElement.save) {//save = true 为 topic
                    String value = roomDataElement.value;
                    roomTopicMsg(value);
                } else {
                    String value = roomDataElement.value;
                    // No raw message is passed here, so the parsed entity gets the current time as
                    // its msgId and no SDK metadata.
                    roomNoticeMsg(value, null);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 处理聊天室通知消息：红包、禁言、开关聊天及群聊消息
     *
     * @param content          消息内容
     * @param roomChatMessage 原始消息，可为 null
     */
    private void roomNoticeMsg(String content, PMDefs.RoomChatMessage roomChatMessage) {
        // Dispatches on "type". 105 calls onRedPackage with interactId, with isRob defaulting to 0
        // and from defaulting to "". 104 hands the whole JSON object to onForbiddenWordStudent.
        // 103 calls onOpenChat with "open", which is false when absent. Any other type is parsed
        // as a group message.
        try {
            JSONObject jsonObject = new JSONObject(content);
            int mType = jsonObject.optInt("type");
            if (mType == 105) {
                String id = jsonObject.optString("interactId");
                int isRob = jsonObject.optInt("isRob", 0);
                String rid = jsonObject.optString("from", "");
                groupMessageListener.onRedPackage(id, isRob, rid);
            } else if (mType == 104) {
                groupMessageListener.onForbiddenWordStudent(jsonObject);
            } else if (mType == 103) {
                boolean open = jsonObject.optBoolean("open");
                groupMessageListener.onOpenChat(open);
            } else {
                // The same content string is parsed a second time here to build the full entity. A
                // parse failure yields null and ends the method.
                ClassGroupMessageEntity groupMessage = getClassGroupMessageEntity(content, roomChatMessage);
                int type = -1;
                if (groupMessage != null) {
                    type = groupMessage.getType();
                }
                if (groupMessage == null) {
                    return;
                }
                // Types 130 and 181 map to local types 1001 and 1004, the same as priority-1
                // history messages. Other types are dropped.
                if (type == 130) {
                    groupMessage.setLocalType(1001);
                    groupMessageListener.onClassGroupMessage(groupMessage);
                } else if (type == 181) {
                    groupMessage.setLocalType(1004);
                    groupMessageListener.onClassGroupMessage(groupMessage);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 处理聊天室 topic：禁言、开关聊天
     *
     * @param content 判断主题
     */
    private void roomTopicMsg(String content) {
        if (groupMessageListener == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            int mType = jsonObject.optInt("type");
            // The keys are checked independently, so one topic can trigger several callbacks in
            // this order: disable, openchat_f, openchat, then the mute list. For example,
            // {"openchat_f":true,"openchat":false} calls onOpenChat(true) and then
            // onOpenChat(false).
            if (jsonObject.has("disable")) {
                // optJSONObject returns null when "disable" is present but is not an object. In
                // that case the listener receives null.
                JSONObject disable = jsonObject.optJSONObject("disable");
                groupMessageListener.onForbiddenWordStudent(disable);
            }
            if (jsonObject.has("openchat_f")) {
                boolean open = jsonObject.optBoolean("openchat_f");
                groupMessageListener.onOpenChat(open);
            }

            if (jsonObject.has("openchat")) {
                boolean open = jsonObject.optBoolean("openchat");
                groupMessageListener.onOpenChat(open);
            }

            // The mute list is read only for type 2002. A missing or empty array produces no
            // callback, and array items that are not objects are skipped.
            if (mType == 2002) {
                JSONArray jsonArray = jsonObject.optJSONArray("mute_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<ClassGroupForbiddenEntity> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        if (itemJson != null) {
                            ClassGroupForbiddenEntity entity = new ClassGroupForbiddenEntity();
                            String name = itemJson.optString("name");
                            entity.setName(name);
                            String nickname = itemJson.optString("nickname");
                            entity.setNickname(nickname);
                            list.add(entity);
                        }
                    }
                    groupMessageListener.onForbiddenWordStudent(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * Builds an entity from the JSON content. Missing keys fall back to opt* defaults: 0 for
     * numbers and "" for strings. Any exception, including content that is not a JSON object,
     * makes the method return null.
     */
    private ClassGroupMessageEntity getClassGroupMessageEntity(String content, PMDefs.RoomChatMessage roomChatMessage) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            ClassGroupMessageEntity entity = new ClassGroupMessageEntity();
            int type = jsonObject.optInt("type");
            entity.setType(type);
            String name = jsonObject.optString("name");
            entity.setName(name);
            String path = jsonObject.optString("path");
            entity.setPath(path);
            String msg = jsonObject.optString("msg");
            entity.setMsg(msg);
            String from = jsonObject.optString("from");
            entity.setFrom(from);
            String to = jsonObject.optString("to");
            entity.setTo(to);
            int state = jsonObject.optInt("state");
            entity.setState(state);
            String imgUrl = jsonObject.optString("url");
            entity.setUrl(imgUrl);

            int width = jsonObject.optInt("width");
            entity.setWidth(width);
            int height = jsonObject.optInt("height");
            entity.setHeight(height);
            // mute_list is set only when a non-empty array is present. Otherwise the entity's list
            // is left untouched.
            JSONArray jsonArray = jsonObject.optJSONArray("mute_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<ClassGroupForbiddenEntity> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    if (itemJson != null) {
                        ClassGroupForbiddenEntity muteEntity = new ClassGroupForbiddenEntity();
                        String muteName = itemJson.optString("name");
                        muteEntity.setName(muteName);
                        String nickname = itemJson.optString("nickname");
                        muteEntity.setNickname(nickname);
                        list.add(muteEntity);
                    }
                }
                entity.setMute_list(list);
            }
            // When a raw message is given, the SDK's id, room, priority and timestamp are copied
            // onto the entity, and content is stored verbatim. If fromUserId is null, psid and
            // nickname stay unset.
            if (roomChatMessage != null) {

                entity.setMsgId(roomChatMessage.msgId);
                entity.setToRoomId(roomChatMessage.toRoomId);
                entity.setMessagePriority(roomChatMessage.msgPriority);
                entity.setTimestamp(roomChatMessage.timestamp);
                entity.setContent(roomChatMessage.content);
                if (roomChatMessage.fromUserId != null) {
                    entity.setPsid(roomChatMessage.fromUserId.psid);
                    entity.setNickname(roomChatMessage.fromUserId.nickname);
                }
            } else {
                // Without a raw message, msgId becomes the current time in milliseconds. Two
                // entities built within the same millisecond therefore share an id.
                entity.setMsgId(System.currentTimeMillis());
            }
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }

        return null;
    }


    /**
     * Leave responses and live statistics are accepted but not acted on.
     */
    @Override
    public void onLeaveRoomResponse(PMDefs.LeaveRoomResp leaveRoomResp) {
    }

    @Override
    public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {
    }
}
