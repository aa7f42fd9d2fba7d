/*
 * Records analytics for video-call stages under event id live_videomic: signal receipt, display,
 * raising a hand, going on mic, joining RTC, cancelling, panel toggles and closing video. Each sno
 * method returns silently when its LiveAndBackDebug is null. Otherwise it builds a
 * StableLogHashMap with an action name, sno, stable value, interaction id and memory field, and
 * adds stage-specific keys. It then sends the map through umsAgentDebugInter or umsAgentDebugPv.
 * log and simpleLog skip that sink and go straight to UmsAgentManager with a Context, under the
 * tag "VideoCallLog". Nothing is stored between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.util.Map;

public class VideoCallLog {

    private static final String EVENT_ID = "live_videomic";

    /**
     * signalType is put as an extra key after the chained fields. Unlike snoJoinRTC, this method
     * has no branch that leaves the key out when the value is null.
     */
    public static void snoReceive(LiveAndBackDebug liveAndBackDebug, String interId, String signalType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap startHashMap = new StableLogHashMap("start");
            startHashMap.addSno("100.1").addStable("1").addInteractionId(interId).addUseMemMb();
            startHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, startHashMap.getData());
        }
    }

    public static void snoShow(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap showHashMap = new StableLogHashMap("show");
            showHashMap.addSno("100.2").addStable("1").addInteractionId(interId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, showHashMap.getData());
        }
    }

    /**
     * Success maps to ex "Y" and failure to "N" through the String form of addEx. snoJoinRTC
     * instead passes its boolean to addEx directly.
     */
    public static void snoRaiseHand(LiveAndBackDebug liveAndBackDebug, String interId, boolean isSuccess) {
        if (liveAndBackDebug != null) {
            StableLogHashMap raiseHandHashMap = new StableLogHashMap("submit");
            raiseHandHashMap.addSno("100.3").addStable("1").addInteractionId(interId)
                    .addEx(isSuccess ? "Y" : "N").addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, raiseHandHashMap.getData());
        }
    }

    /**
     * Combines both extras, ex from isSuccess and the signalType key. Like snoShow and snoOver, it
     * goes out on the umsAgentDebugPv channel.
     */
    public static void snoReceiveOnMic(LiveAndBackDebug liveAndBackDebug, String interId, String signalType, boolean isSuccess) {
        if (liveAndBackDebug != null) {
            StableLogHashMap showHashMap = new StableLogHashMap("receive");
            showHashMap.addSno("100.4").addStable("1")
                    .addInteractionId(interId).addEx(isSuccess ? "Y" : "N").addUseMemMb();
            showHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, showHashMap.getData());
        }
    }

    public static void snoReceiveOver(LiveAndBackDebug liveAndBackDebug, String interId, String signalType) {
        if (liveAndBackDebug != null) {
            StableLogHashMap overHashMap = new StableLogHashMap("end");
            overHashMap.addSno("102.1").addStable("1").addInteractionId(interId).addUseMemMb();
            overHashMap.put("signalType", signalType);
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, overHashMap.getData());
        }
    }

    public static void snoOver(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap showHashMap = new StableLogHashMap("show");
            showHashMap.addSno("102.2").addStable("1").addInteractionId(interId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, showHashMap.getData());
        }
    }

    /**
     * failReason is optional. When it is null, the fail_reason key is left out entirely, so
     * callers on the success path can pass null.
     */
    public static void snoJoinRTC(LiveAndBackDebug liveAndBackDebug, String interId, boolean success, String failReason) {
        if (liveAndBackDebug != null) {
            StableLogHashMap showHashMap = new StableLogHashMap("join");
            showHashMap.addSno("2.2").addStable("1").addInteractionId(interId).addUseMemMb();
            showHashMap.addEx(success);
            if (failReason != null) {
                showHashMap.put("fail_reason", failReason);
            }
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, showHashMap.getData());
        }
    }

    public static void snoGiveup(LiveAndBackDebug liveAndBackDebug, String interId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap cancelClick = new StableLogHashMap("cancelclick");
            cancelClick.addSno("3.2").addStable("2").addInteractionId(interId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, cancelClick.getData());
        }
    }

    /**
     * isOpenup picks the action name and the sno together: true gives "openup" with 3.4, and false
     * gives "packup" with 3.3. isPlayBack is recorded as "1" or "0".
     */
    public static void snoOpenup(LiveAndBackDebug liveAndBackDebug, String interId, boolean isPlayBack,
                                 boolean isOpenup) {
        if (liveAndBackDebug != null) {
            StableLogHashMap cancelClick = new StableLogHashMap(isOpenup ? "openup" : "packup");
            if (isOpenup) {
                cancelClick.addSno("3.4");
            } else {
                cancelClick.addSno("3.3");
            }
            cancelClick.addStable("2").addInteractionId(interId).addUseMemMb();
            cancelClick.put("isPlayBack", isPlayBack?"1":"0");
            liveAndBackDebug.umsAgentDebugInter(EVENT_ID, cancelClick.getData());
        }
    }

    /**
     * Forwards the caller's map as given to UmsAgentManager under the tag "VideoCallLog". No sno
     * or stable fields are added, and no null check is made on context or map.
     */
    public static void log(Context context, Map<String, String> map) {
        UmsAgentManager.umsAgentDebug(context, "VideoCallLog", map);
    }

    public static void simpleLog(Context context, String msg) {
        // Built with the no-argument constructor, so no action name is given. Only the msg key is
        // added before the map is sent under the same tag as log.
        StableLogHashMap hashMap = new StableLogHashMap();
        hashMap.put("msg", msg);
        UmsAgentManager.umsAgentDebug(context, "VideoCallLog", hashMap.getData());
    }

    /**
     * isSwitchOff true is recorded as closevideo_type "1" and false as "2". Here the extra key is
     * put before the chained fields rather than after them.
     */
    public static void snoVideoSwitch(LiveAndBackDebug liveAndBackDebug, String interId,boolean isSwitchOff) {
        if (liveAndBackDebug != null) {
            StableLogHashMap showHashMap = new StableLogHashMap("closevideo");
            showHashMap.put("closevideo_type", isSwitchOff ? "1" : "2");
            showHashMap.addSno("3.5").addStable("1").addInteractionId(interId).addUseMemMb();
            liveAndBackDebug.umsAgentDebugPv(EVENT_ID, showHashMap.getData());
        }
    }
}
