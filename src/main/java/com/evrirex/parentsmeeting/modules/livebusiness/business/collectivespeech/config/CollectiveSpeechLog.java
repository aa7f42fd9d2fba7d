/*
 * Builds and sends analytics records for the collective speech feature. Each method fills a
 * StableLogHashMap with an action name, a sno step code, a stable flag and the interaction id,
 * then adds its own fields. The 1.x methods send through UmsAgentManager.umsAgentDebug under one
 * event id and ignore the LiveAndBackDebug argument. The methods from 2.1 on add memory use and an
 * eventtype field and send through LiveAndBackDebug as either an interaction or a page-view event;
 * they send nothing when it is null. Booleans and numbers are written as strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CollectiveSpeechLog {
    private static final String EVENT_ID = "live_collective_speech";
    private static final String SNO_EVENT_TYPE = "Speaktogether";
    private static final String SNO_EVENT_ID = "Speaktogether";

    /**
     * Step 1.1 under action open; method is stored as given and start is stored as "true" or
     * "false".
     */
    public static void snoReceive(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("open");
        logHashMap.addSno("1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("method", method);
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * fail_reason is added only when error is non-null, so a call with a null error sends
     * joinResult alone.
     */
    public static void snoJoinRTC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isSuccess, String error) {
        StableLogHashMap logHashMap = new StableLogHashMap("joinRTC");
        logHashMap.addSno("1.2").addStable("1").addInteractionId(interactionId);
        logHashMap.put("joinResult", String.valueOf(isSuccess));
        if (error != null) {
            logHashMap.put("fail_reason", error);
        }
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Steps 1.3 on resume and 1.4 on pause share one shape: only the start flag beyond the common
     * fields.
     */
    public static void snoAPPonResume(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("onResume");
        logHashMap.addSno("1.3").addStable("1").addInteractionId(interactionId);
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * The same as the resume record except for the action name and sno 1.4.
     */
    public static void snoAPPonPause(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("onPause");
        logHashMap.addSno("1.4").addStable("1").addInteractionId(interactionId);
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Step 1.5 under action overmic; userClose and start are both written as "true" or "false"
     * text.
     */
    public static void snoReceiveOver(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, boolean userClose, boolean start) {
        StableLogHashMap logHashMap = new StableLogHashMap("overmic");
        logHashMap.addSno("1.5").addStable("1").addInteractionId(interactionId);
        logHashMap.put("method", method);
        logHashMap.put("userClose", String.valueOf(userClose));
        logHashMap.put("start", String.valueOf(start));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * leaveChannel is stored as the string given, unlike the boolean flags in the other records.
     */
    public static void snoLeaveRTC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String leaveChannel) {
        StableLogHashMap logHashMap = new StableLogHashMap("leaveRTC");
        logHashMap.addSno("1.6").addStable("1").addInteractionId(interactionId);
        logHashMap.put("leaveChannel", leaveChannel);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * The integer errCode is converted with String.valueOf, so -1 is stored as "-1".
     */
    public static void snoRecognizeError(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, int errCode) {
        StableLogHashMap logHashMap = new StableLogHashMap("recognizeError");
        logHashMap.addSno("1.7").addStable("1").addInteractionId(interactionId);
        logHashMap.put("errorCode", String.valueOf(errCode));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());

    }

    /**
     * The three volume values arrive as strings and are stored without conversion.
     */
    public static void snoPlayerVolume(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String leftVolume, String rightVolume, String volume) {
        StableLogHashMap logHashMap = new StableLogHashMap("playerVolume");
        logHashMap.addSno("1.8").addStable("1").addInteractionId(interactionId);
        logHashMap.put("volume", volume);
        logHashMap.put("leftVolume", leftVolume);
        logHashMap.put("rightVolume", rightVolume);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * Step 1.9 under action AudioRecord; the used flag is stored under the key audioUsed.
     */
    public static void snoCheckAudioUsed(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean used) {
        StableLogHashMap logHashMap = new StableLogHashMap("AudioRecord");
        logHashMap.addSno("1.9").addStable("1").addInteractionId(interactionId);
        logHashMap.put("audioUsed", String.valueOf(used));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashMap.getData());
    }

    /**
     * From step 2.1 on, records add memory use through addUseMemMb and go out through
     * liveAndBackDebug instead of UmsAgentManager; a null liveAndBackDebug means the record is
     * built but never sent.
     */
    public static void snoReceiveIRCMsg(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String method, String from, String pub) {
        StableLogHashMap logHashMap = new StableLogHashMap("receiveSpeaktogether");
        logHashMap.addSno("2.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("method", method);
        logHashMap.put("from", from);
        logHashMap.put("pub", pub);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * This is the only record with stable set to "2", and it is sent as a page-view event rather
     * than an interaction event.
     */
    public static void snoVisiableMIC(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("showSpeaktogether");
        logHashMap.addSno("3.1").addStable("2").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * The message text is stored verbatim under the key message.
     */
    public static void snoSubmitMsg(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, String message) {
        StableLogHashMap logHashMap = new StableLogHashMap("submitSpeaktogether");
        logHashMap.addSno("4.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("message", message);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * Among the 100.x steps, start and submit are sent as interaction events, while show and
     * receive are sent as page-view events.
     */
    public static void snoStart(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * The ex flag is added through addEx rather than put, so its key and format come from
     * StableLogHashMap.
     */
    public static void snoSubmit(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * This overloads the five-argument snoReceive, and the argument list decides which one runs;
     * this three-argument form logs step 100.4 through liveAndBackDebug.
     */
    public static void snoReceive(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());

        }
    }

    /**
     * Step 102.1 end is sent as an interaction event; 102.2 below is its page-view counterpart.
     */
    public static void snoEnd(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * This uses the action name show, the same as snoShow, so only the sno value 102.2 against
     * 100.2 tells the two records apart.
     */
    public static void snoEndShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactionId).addUseMemMb();
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

}
