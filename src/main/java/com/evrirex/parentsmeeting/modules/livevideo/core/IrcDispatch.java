/*
 * Filters incoming IRC notice and topic messages so that a key already seen with an equal or newer
 * sendTime is dropped, and forwards accepted ones to IRCCallback. dispatchMessage parses raw JSON
 * text and routes it by its "save" flag to onTopic or onNotice. Both routes go through keyMap,
 * which holds the latest accepted sendTime per key and is shared by notices and topics. Accepted
 * topic entries are merged into the mCurrentTopic snapshot, and the whole snapshot is sent to the
 * callback. Entries marked closed by "pub" are queued in needRemove and removed from the snapshot
 * after each callback, so they appear in that one snapshot only.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IrcDispatch {

    Logger                  logger          = new Logger("IrcDispatch");
    IRCCallback             mIrcCallback;
    String[]                mRoomIds;
    /**
     * Latest accepted sendTime per key; -1 is stored when a message has no sendTime.
     */
    Map<String, Long>       keyMap;
    JSONObject              mCurrentTopic;
    /**
     * Largest sendTime among accepted topics; it only grows, and a missing sendTime of -1 never
     * lowers it.
     */
    long                    lastTopicTime;
    LiveAndBackDebug        liveAndBackDebug;
    String                  liveId;
    boolean                 ircConnected;
    /**
     * True turns off removal of closed topic keys.
     */
    boolean                 mPubDelete;
    /**
     * Keys queued by filterCloseKey during filtering and cleared by removeCloseKey after the
     * callback.
     */
    List<String>            needRemove;
    /**
     * Keys exempt from removal; null when not configured.
     */
    List<String>            mPubDeleteList;

    public IrcDispatch(IRCCallback ircCallback, String liveId, String[] roomId,
                       LiveAndBackDebug liveAndBackDebug) {
        this.mIrcCallback = ircCallback;
        this.mRoomIds = roomId;
        this.liveId = liveId;
        keyMap = new HashMap<>();
        mCurrentTopic = new JSONObject();
        this.liveAndBackDebug = liveAndBackDebug;
        needRemove = new ArrayList<>();
        Boolean pubDelete = PzcenterBll.getInstance().getObjectConfigure("disableTopicPubEndDelete",
                Boolean.class);
        mPubDeleteList = PzcenterBll.getInstance().getObjectConfigure
                ("disableTopicPubEndDeleteWithKeys", List.class);
        // A missing config entry leaves removal of closed keys turned on.
        if (pubDelete != null) {
            mPubDelete = pubDelete;
        } else {
            mPubDelete = false;
        }
    }

    public void onNotice(String nickname, final String key, JSONObject value, final String room, final
    String from) {
        logger.d("key = " + key + " value = " + value.toString() + " from = " + from);
        // An empty room falls back to the first configured room, so mRoomIds must hold at least
        // one entry.
        String roomId = XesStringUtils.isEmpty(room) ? mRoomIds[0] : room;
        // An empty result means a stale duplicate.
        final String msg = filterMessage(key, value, from, roomId);
        if (XesStringUtils.isEmpty(msg)) {
            logger.d("onNotice block msg from = " + from);
            return;
        }

        updateLogToDebug(roomId, from, key, value.toString(), "NOTICE");
        // Only the value's JSON text reaches the callback; key and sender are not passed.
        mIrcCallback.onNotice(nickname, "", "", "NOTICE", value.toString(), roomId);
    }

    public void onTopic(Map<String, JSONObject> value, final String room, final String from) {
        StringBuilder keys = new StringBuilder();
        boolean change = false;
        String roomId = XesStringUtils.isEmpty(room) ? mRoomIds[0] : room;
        // Each key is filtered on its own, and one accepted key is enough to send the snapshot.
        for (String key : value.keySet()) {
            keys.append(key).append(",");
            boolean result = filterTopicMessage(key, value.get(key), from, roomId);
            if (result) {
                change = true;
            }
        }
        if (!change) {
            logger.d("onTopic block msg from = " + from);
            return;
        }

        updateLogToDebug(roomId, from, keys.toString(), value.toString(), "TOPICS");
        // The callback gets the full merged snapshot, not just the changed keys.
        mIrcCallback.onTopic(roomId, mCurrentTopic.toString(), "", lastTopicTime, false, roomId);
        // Removal runs after the callback, so a closed key is delivered in this snapshot and
        // absent from later ones.
        removeCloseKey();
    }

    public void onTopic(final String key, JSONObject value, final String room, final String from) {
        String roomId = XesStringUtils.isEmpty(room) ? mRoomIds[0] : room;
        boolean result = filterTopicMessage(key, value, from, roomId);
        if (!result) {
            logger.d("onTopic block msg from = " + from);
            return;
        }
        logger.d("CurrentTopic = " + mCurrentTopic.toString());

        updateLogToDebug(roomId, from, key, value.toString(), "TOPIC");
        mIrcCallback.onTopic(roomId, mCurrentTopic.toString(), "", lastTopicTime, false, roomId);
        removeCloseKey();
    }

    public void dispatchMessage(String text, String from) {
        if (!XesStringUtils.isEmpty(text)) {
            try {
                JSONObject jsonObject = new JSONObject(text);
                // From "ijk", the payload sits as a JSON string under "interactMessage"; text
                // without it is ignored.
                if ("ijk".equals(from)) {
                    if (!jsonObject.has("interactMessage")) {
                        return;
                    } else {
                        String value = jsonObject.optString("interactMessage");
                        jsonObject = new JSONObject(value);
                    }
                }
                logger.d("dispatchMessage text = " + text + "  from = " + from);
                JSONObject message = jsonObject.optJSONObject("value");
                if (message == null) {
                    return;
                }
                String key = jsonObject.optString("key");
                String nickName = jsonObject.optString("nickname");
                // A missing "save" reads as false, so the message is handled as a notice; the
                // empty room then falls back to mRoomIds[0].
                boolean topic = jsonObject.optBoolean("save");
                if (topic) {
                    onTopic(key, message, "", from);
                } else {
                    onNotice(nickName, key, message, "", from);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private String filterMessage(String key, JSONObject value, String from, String room) {
        long sendTime = value.optLong("sendTime", -1);
        String message;
        if (keyMap.containsKey(key)) {
            // Drop when the stored time is at least the incoming one, unless the message has no
            // sendTime. Example: stored 100, incoming 100 is dropped; incoming 101 is accepted and
            // stores 101; a missing sendTime is always accepted and stores -1.
            if (keyMap.get(key) >= sendTime && sendTime != -1) {
                message = "";
            } else {
                keyMap.put(key, sendTime);
                message = value.toString();
            }
        } else {
            keyMap.put(key, sendTime);
            message = value.toString();
        }
        logger.d("filterMessage from = " + from + " key = " + key + " value = " + message);
        if (!XesStringUtils.isEmpty(message)) {
            updateLog(key, sendTime, room, from, value.toString());
        }
        return message;
    }

    private boolean filterTopicMessage(String key, JSONObject value, String from, String room) {
        long sendTime = value.optLong("sendTime", -1);
        // A key never seen before always counts as a change.
        boolean change = true;
        if (keyMap.containsKey(key)) {
            if (keyMap.get(key) >= sendTime && sendTime != -1) {
                change = false;
            } else {
                keyMap.put(key, sendTime);
                if (sendTime > lastTopicTime) {
                    lastTopicTime = sendTime;
                }
                try {
                    // On a repeat key, every top-level field of value is merged into the snapshot
                    // and checked for closing.
                    Iterator<String> keys = value.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        mCurrentTopic.put(next, value.get(next));
                        filterCloseKey(next, value);
                    }
                    updateLog(key, sendTime, room, from, value.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            keyMap.put(key, sendTime);
            if (sendTime > lastTopicTime) {
                lastTopicTime = sendTime;
            }
            try {
                // On a first-seen key, only the field named key is copied. If value lacks that
                // field, get throws and nothing is merged, but the key stays in keyMap and the
                // message still counts as a change.
                mCurrentTopic.put(key, value.get(key));
                filterCloseKey(key, value);
                updateLog(key, sendTime, room, from, value.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        logger.d("filterMessage topic from = " + from + " key = " + key + " value = " + value.toString() + " change = " + change);
        return change;
    }

    private void filterCloseKey(String key, JSONObject value) {
        //删除功能未关闭且key不在排除列表中时，pub为false的key待删除
        if (!mPubDelete && (mPubDeleteList == null || !mPubDeleteList.contains(key))) {
            JSONObject keyObj = value.optJSONObject(key);
            if (keyObj != null && keyObj.has("pub")) {
                // A key stays when pub is true or 1. For example, "pub":false or "pub":0 queues
                // the key, while an object without "pub" is never queued.
                if (!keyObj.optBoolean("pub") && keyObj.optInt("pub") != 1) {
                    needRemove.add(key);
                }
            }
        }
    }


    private void removeCloseKey() {
        if (needRemove.size() > 0) {
            for (String s : needRemove) {
                if (mCurrentTopic.has(s)) {
                    mCurrentTopic.remove(s);
                }
            }
            needRemove.clear();
        }
    }

    /**
     * Common fields shared by every irc_backup event.
     */
    private Map<String, String> defaultlog() {
        Map<String, String> logMap = new HashMap<>();
        logMap.put("eventid", "irc_backup");
        logMap.put("userId", LiveAppUserInfo.getInstance().getStuId());
        logMap.put("liveId", liveId);
        logMap.put("devicename", DeviceInfo.getDeviceName());
        logMap.put("platform", "android");
        logMap.put("clientIp", IpAddressUtil.USER_IP);
        logMap.put("ircConnected", ircConnected ? "1" : "0");
        return logMap;
    }

    private void updateLog(String key, long sendTime, String roomId, String from, String message) {
        Map<String, String> logMap = defaultlog();
        // The id joins key and sendTime, e.g. "k_-1" when sendTime is missing.
        logMap.put("msgId", key + "_" + sendTime);
        logMap.put("roomId", roomId);
        logMap.put("from", from);
        logMap.put("msg", message);
        // With no debug sink, nothing is logged on this path.
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugSys("irc_backup", logMap);
        }
    }

    private void updateLogToDebug(String roomId, String from, String key, String value, String messageType) {
        Map<String, String> voiceData = new HashMap<>();
        voiceData.put("roomId", roomId);
        voiceData.put("from", from);
        voiceData.put("msg", value);
        voiceData.put("msgType", messageType);
        voiceData.put("keys", key);
        voiceData.put("liveId", liveId);
        voiceData.put("ircConnected", ircConnected ? "1" : "0");
        Map<String, String> data = new HashMap<>();
        // All fields are packed into one JSON string under "attachment".
        data.put("attachment", new JSONObject(voiceData).toString());
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "IRCMessage", data);
    }

    /**
     * Only the ircConnected field written by the two log methods reads this.
     */
    public void setIrcConnected(boolean ircConnected) {
        this.ircConnected = ircConnected;
    }
}
