package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.Map;

/** The logs of a big-class room kept outside the room: each record gets the room's ids and is written to UmsAgent. */
public class LiveDebugBigClassIml {
    private final Context context;
    private final Map<String, String> roomData = new HashMap<>();

    public LiveDebugBigClassIml(Context context, int bizId, String liveId, String courseId, boolean isPlayBack) {
        this.context = context;
        roomData.put("bizid", String.valueOf(bizId));
        roomData.put("liveid", liveId);
        roomData.put("courseid", courseId);
        roomData.put("isplayback", isPlayBack ? "1" : "0");
    }

    /** Adds the student of the room's data and the log's app id to the records. */
    public void onGetInfo(LiveGetInfo getInfo, String appId) {
        if (getInfo != null) {
            roomData.put("uid", getInfo.getStuId());
        }
        roomData.put("appid", appId);
    }

    public void umsAgentDebugInter(String eventId, Map<String, String> data) {
        UmsAgentManager.umsAgentDebug(context, eventId, withRoomData(data));
    }

    public void umsAgentDebugPv(String eventId, Map<String, String> data) {
        UmsAgentManager.umsAgentDebug(context, eventId, withRoomData(data));
    }

    private Map<String, String> withRoomData(Map<String, String> data) {
        Map<String, String> record = new HashMap<>(roomData);
        if (data != null) {
            record.putAll(data);
        }
        return record;
    }
}
