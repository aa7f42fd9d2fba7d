/*
 * Builds tracking records for an interactive courseware session and hands each one to a
 * LiveAndBackDebug instance. Each method creates a new StableLogHashMap with an action name and a
 * sno string, adds the interaction id and its own fields, then sends the map's data through either
 * umsAgentDebugInter or umsAgentDebugPv. The static mEventType is shared by every sno method.
 * snoStart replaces it when given a non-empty event type, so later records go out under that type
 * until another start brings a new one. Every method does nothing when its LiveAndBackDebug
 * argument is null; in that case snoSubmit returns an empty map.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 互动课件sno埋点
 */
public class TeachInteractionSnoLog {
    /**
     * Process-wide event type, read by each sno method at send time and overwritten by snoStart.
     * Because it is static, a type set during one session carries over into the next until
     * replaced.
     */
    public static String mEventType = GroupClassConfig.LIVE_BUSINESS_3V3_GROUP_GAME;

    /**
     * A null or empty eventType keeps the previous mEventType, so a publish without "eventtype"
     * reuses whatever type the last start set. operationTyep is stored under "signalType", and
     * isFluent is stored as "true" or "false".
     */
    public static void snoStart(LiveAndBackDebug liveAndBackDebug, String interactId, String operationTyep, String pageType,
                            boolean isFluent, String eventType) {
        if (liveAndBackDebug != null) {
            if (!TextUtils.isEmpty(eventType)) {
                mEventType = eventType;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addSno("100.1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.put("signalType", operationTyep);
            stableLogHashMap.put("isfluent", String.valueOf(isFluent));
            stableLogHashMap.put("pageType", pageType);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * Sends a Pv record with a fixed sno and stable through liveLogShow, using the current
     * mEventType; snoLoad calls it right after its own record.
     */
    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        liveLogShow(liveAndBackDebug, mEventType, "100.2", "1", "show", interactId);
    }

    /**
     * Returns a new ConcurrentHashMap holding the submitted fields. When liveAndBackDebug is null
     * it returns a new empty map, never null.
     */
    public static ConcurrentHashMap snoSubmit(LiveAndBackDebug liveAndBackDebug, String interactId, String resultType,
                                              long currentTime, boolean isRepeat) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
            stableLogHashMap.addSno("100.3").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addEx(resultType);
            stableLogHashMap.put("reqTime", String.valueOf(currentTime));
            // A repeat submit is encoded as "1", and a first submit as "0".
            stableLogHashMap.put("isResubmit", isRepeat ? "1" : "0");
            // The copy is a separate map, so changes the caller makes to the returned map do not
            // reach the data that was sent.
            ConcurrentHashMap map = new ConcurrentHashMap<>(stableLogHashMap.getData());
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
            return map;
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Goes through umsAgentDebugPv rather than umsAgentDebugInter; gemMode is stored under the key
     * "gamemode".
     */
    public static void snoReceiveResult(LiveAndBackDebug liveAndBackDebug, String interactId,
                                        String gemMode) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
            stableLogHashMap.addSno("100.4").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.put("gamemode", gemMode);
            liveAndBackDebug.umsAgentDebugPv(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * Same sno family and fixed addEx("Y") as snoEndShow, but sent as an Inter record instead of a
     * Pv record.
     */
    public static void snoEnd(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
            stableLogHashMap.addSno("102.1").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    public static void snoEndShow(LiveAndBackDebug liveAndBackDebug, String interactId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addSno("102.2").addStable("1");
            stableLogHashMap.addInteractionId(interactId);
            stableLogHashMap.addEx("Y");
            liveAndBackDebug.umsAgentDebugPv(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * Unlike most methods here, it sets no stable value, and it passes a boolean to addEx instead
     * of a string. isLocal becomes "1" or "0", and resultStr is stored under "errMsg".
     */
    public static void snoPopup(LiveAndBackDebug liveAndBackDebug, String interactiveId, boolean isLocal, boolean isSuccess, String resultStr) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("popup");
            stableLogHashMap.addSno("2.1");
            stableLogHashMap.addInteractionId(interactiveId);
            stableLogHashMap.put("isLocal", isLocal ? "1" : "0");
            stableLogHashMap.addEx(isSuccess);
            stableLogHashMap.put("errMsg", resultStr);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    public static void snoLoading(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loading");
            stableLogHashMap.addSno("2.2").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * Each call produces two records in order, "loaded" and then snoShow's "show". cdnUrl is
     * stored under "errInfo", and costTime is written as a decimal string.
     */
    public static void snoLoad(LiveAndBackDebug liveAndBackDebug, String interactiveId, boolean isPreload, long costTime, String cdnUrl) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("loaded");
            stableLogHashMap.addSno("2.3").addStable("1");
            stableLogHashMap.addInteractionId(interactiveId);
            stableLogHashMap.addEx("Y");
            stableLogHashMap.put("isPreload", isPreload ? "1" : "0");
            stableLogHashMap.put("loadTime", String.valueOf(costTime));
            stableLogHashMap.put("errInfo", cdnUrl);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
            snoShow(liveAndBackDebug, interactiveId);
        }
    }

    /**
     * Key names differ from parameter names: utdid goes under "pkid", stuId under "groupid", mode
     * under "gamemode" and time under "answertime".
     */
    public static void snoCommit(LiveAndBackDebug liveAndBackDebug, String interactiveId, String mode, String utdid, String stuId, long time) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("commit");
            stableLogHashMap.addSno("4.1").addStable("2");
            stableLogHashMap.addInteractionId(interactiveId);
            stableLogHashMap.put("gamemode", mode);
            stableLogHashMap.put("pkid", utdid);
            stableLogHashMap.put("groupid", stuId);
            stableLogHashMap.put("answertime", String.valueOf(time));
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    public static void snoSubmitRequest(LiveAndBackDebug liveAndBackDebug, String interactiveId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("request");
            stableLogHashMap.addSno("4.2").addStable("2");
            stableLogHashMap.addInteractionId(interactiveId);
            liveAndBackDebug.umsAgentDebugInter(mEventType, stableLogHashMap.getData());
        }
    }

    /**
     * Generic Pv sender: the caller supplies the event type, so mEventType is neither read nor
     * changed.
     */
    public static void liveLogShow(LiveAndBackDebug mLiveAndBackDebug, String eventType, String sno,
                                    String stable, String type, String interactiveId) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno).addStable(stable);
            stableLogHashMap.addInteractionId(interactiveId);
            mLiveAndBackDebug.umsAgentDebugPv(eventType, stableLogHashMap.getData());
        }
    }

    /**
     * Generic Inter sender with a caller-supplied event type and no stable value; mEventType is
     * not used.
     */
    public static void liveLogInteractive(LiveAndBackDebug mLiveAndBackDebug, String eventType, String sno, String type, String interactiveId) {
        if (mLiveAndBackDebug != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(type);
            stableLogHashMap.addSno(sno);
            stableLogHashMap.addInteractionId(interactiveId);
            mLiveAndBackDebug.umsAgentDebugInter(eventType, stableLogHashMap.getData());
        }
    }
}
