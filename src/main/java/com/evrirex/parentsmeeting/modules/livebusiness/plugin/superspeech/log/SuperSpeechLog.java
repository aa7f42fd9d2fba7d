/*
 * Sends tracking events for the speech show flow, all under one event id. Each static method does
 * nothing when the logger is null. Otherwise it builds a StableLogHashMap named after its step,
 * chains a sno code, a stable flag and the interaction id, and adds any fields of its own. It then
 * passes the map's data to either the click channel or the page-view channel of the logger. The
 * methods share no mutable state, so callers can invoke them in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * Description : 日志上报
 *
 */

public class SuperSpeechLog {

    public static final String TAG = "SuperSpeech";

    /**
     * Every record built in this class is reported under this one event id; only the step name and
     * fields tell the events apart.
     */
    private static final String EVENT_ID = "speech_show";

    public static void snoStart(ILiveLogger logger, String interactionId, boolean isNotice, boolean isPlayBack) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("start");
            map.addSno("100.1").addStable("1").addInteractionId(interactionId);
            // Playback always sends an empty signalType whatever isNotice is; otherwise isNotice
            // picks "notice", e.g. isPlayBack=false with isNotice=true gives "notice", and with
            // isNotice=false gives "topic".
            map.put("signalType", isPlayBack ? "" : isNotice ? "notice" : "topic");
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoShow(ILiveLogger logger, String interactionId, boolean isShow) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("show");
            // The flag only switches the sno code between "100.2" and "102.2"; the bridge sends
            // true after the camera page is attached and false after it is removed.
            map.addSno(isShow ? "100.2" : "102.2").addStable("1").addInteractionId(interactionId);
            logger.log2SnoPv(EVENT_ID, map.getData());
        }
    }

    public static void snoSubmit(ILiveLogger logger, String interactionId, String vTime, long reqTime, long reTime, long subTime) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("submit");
            // vTime goes in unchanged through addEx, while the three long timings are written as
            // decimal strings, so 1500 becomes "1500".
            map.addSno("100.3").addStable("1").addInteractionId(interactionId).addEx(vTime);
            map.put("reqTime", String.valueOf(reqTime));
            map.put("recordTime", String.valueOf(reTime));
            map.put("submitTime", String.valueOf(subTime));
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoReceive(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("receive");
            map.addSno("100.4").addStable("1").addInteractionId(interactionId);
            logger.log2SnoPv(EVENT_ID, map.getData());
        }
    }

    public static void snoEnd(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("end");
            map.addSno("102.1").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoPopup(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("popup");
            map.addSno("2.1").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoLoading(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("loading");
            map.addSno("2.2").addStable("1").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoLoaded(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("loaded");
            map.addSno("2.3").addStable("1").addInteractionId(interactionId);
            // These loaded fields are fixed values and do not depend on any argument: preload "1",
            // load time "0" and empty error info.
            map.put("isPreload", "1");
            map.put("loadTime", "0");
            map.put("errInfo", "");
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }

    public static void snoRequest(ILiveLogger logger, String interactionId) {
        if (logger != null) {
            StableLogHashMap map = new StableLogHashMap("request");
            // Unlike every other event in this class, the request event carries stable "2" rather
            // than "1".
            map.addSno("4.2").addStable("2").addInteractionId(interactionId);
            logger.log2SnoClick(EVENT_ID, map.getData());
        }
    }



}
