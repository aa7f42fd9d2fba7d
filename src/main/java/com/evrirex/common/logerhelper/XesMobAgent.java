/*
 * Turns each named app event into a string map and sends it through UmsAgentManager.umsAgentDebug
 * using the application context. Each public method builds its map with map and hands it to send.
 * send drops the event when no context is available and swallows any error, so callers never see
 * an analytics failure.
 */
package com.evrirex.common.logerhelper;

import android.content.Context;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Named analytics events of the app, sent through {@link UmsAgentManager}.
 */
public class XesMobAgent {

    public static final String EVENT_VIDEO_POINT_CLICK = "video_point_click";
    public static final String EVENT_ENTER_LIVE_ROOM = "enter_live_room_from";
    public static final String EVENT_LIVE_EXPE = "live_expe";
    public static final String EVENT_OPEN_FAIL = "video_open_fail";
    public static final String EVENT_PUSH_SHOW_IN_APP = "xes_push_show_in_app";
    public static final String EVENT_PUSH_APP_CLICK = "xes_push_app_click";
    public static final String EVENT_CHAT_SERVICE = "chat_service_statistical";

    /**
     * Catches Throwable, not just Exception, so even errors from the analytics library are only
     * logged.
     */
    private static void send(String eventId, Map<String, String> data) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        try {
            UmsAgentManager.umsAgentDebug(context, eventId, data);
        } catch (Throwable e) {
            android.util.Log.e("XesMobAgent", "send:" + eventId, e);
        }
    }

    /**
     * Reads the arguments as key, value pairs. An odd trailing key is dropped, so map("from", "a",
     * "liveId") gives {from=a}. Null values are stored as given, and a repeated key keeps its last
     * value.
     */
    private static Map<String, String> map(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    /** A knowledge point of the video was clicked. */
    public static void videoPointClick(String where) {
        send(EVENT_VIDEO_POINT_CLICK, map("where", where));
    }

    /** The live room was entered; from tells the entrance. */
    public static void enterLiveRoomFrom(int from) {
        // Numbers are sent as decimal strings, as with errCode and type below.
        send(EVENT_ENTER_LIVE_ROOM, map("from", String.valueOf(from)));
    }

    /** An experience (trial) live was entered. */
    public static void liveExpe(String from, String liveId) {
        send(EVENT_LIVE_EXPE, map("from", from, "liveId", liveId));
    }

    /** A video could not be opened. */
    public static void onOpenFail(String where, String id, String path, int errCode) {
        send(EVENT_OPEN_FAIL, map("where", where, "id", id, "path", path, "errCode", String.valueOf(errCode)));
    }

    public static void xesPushShowInApp() {
        // Carries only the device time in epoch milliseconds, as does xesPushAppClick.
        send(EVENT_PUSH_SHOW_IN_APP, map("time", String.valueOf(System.currentTimeMillis())));
    }

    public static void xesPushAppClick() {
        send(EVENT_PUSH_APP_CLICK, map("time", String.valueOf(System.currentTimeMillis())));
    }

    /** Use of the customer service chat; type tells the action. */
    public static void chatServiceStatistical(int type) {
        send(EVENT_CHAT_SERVICE, map("type", String.valueOf(type)));
    }
}
