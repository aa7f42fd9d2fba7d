/*
 * Records speech-assessment events through an ILiveLogger. The stage methods (start, show, submit,
 * receive, end, closeShow, popup, loading, loaded, request) build a StableLogHashMap named after
 * the stage. They add the interaction id, a stage sno code, memory use and a stable level, and
 * send it as a click or page view under EVENTTYPE. The debug methods send free-form records
 * through log2SnoSys under DEBUG_LOG, with no sno or stable level. Logging never throws to the
 * caller: each method catches its own failures, and the stage methods and speechDebug print the
 * stack trace.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 语音测评日志
 */
public class SpeechAssessLog {

    /**
     * Event type for every click and page-view record; the debug records use DEBUG_LOG instead.
     */
    public static final String EVENTTYPE = "voicetest";

    private static final String DEBUG_LOG = "DEBUG_LOG_SPEECH_ASSESS";


    /**
     * Unlike the other stage methods, there is no null check on liveLog here; a null logger raises
     * a NullPointerException that the catch prints. datatype is stored as "signalType".
     */
    public static void start(ILiveLogger liveLog, String interactId, String datatype) {
        try {
            String funName = "start";
            StableLogHashMap logMapSync = new StableLogHashMap(funName);
            logMapSync.addInteractionId(interactId);
            logMapSync.addSno("100.1").addUseMemMb();
            logMapSync.put("signalType", datatype);
            logMapSync.addStable("1");
            liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sent as a page view with sno "100.2".
     */
    public static void show(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "show";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("100.2").addUseMemMb();
                logMapSync.addStable("1");
                liveLog.log2SnoPv(EVENTTYPE, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the logged fields as a new ConcurrentHashMap, so the caller can reuse or change them
     * without touching the sent record. reqTime is stored as given, and the two flags as "1"/"0";
     * for example, a failed resubmission gives addEx(false) and isResubmit "0" becoming "1".
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger liveLog, String interactId, boolean isSuccess, String reqTime, boolean isResubmit) {

        if (liveLog != null) {
            try {
                String funName = "submit";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("100.3").addUseMemMb();
                logMapSync.put("reqTime", reqTime);
                logMapSync.addEx(isSuccess);
                logMapSync.addStable("1");
                logMapSync.put("isResubmit", isResubmit ? "1" : "0");
                // The ConcurrentHashMap constructor rejects null keys or values; if the data holds
                // one, this throws before the send, and the method returns an empty map.
                ConcurrentHashMap<String, String> submitLogMapSync = new ConcurrentHashMap<>(logMapSync.getData());
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
                return submitLogMapSync;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when liveLog is null or building the record failed, so callers always get a
        // non-null map.
        return new ConcurrentHashMap<>();
    }

    public static void receive(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "receive";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("100.4").addUseMemMb();
                logMapSync.addStable("1");
                liveLog.log2SnoPv(EVENTTYPE, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * end and closeShow both use sno "102.1"; end goes out as a click named "end", while closeShow
     * goes out as a page view named "show".
     */
    public static void end(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "end";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("102.1").addUseMemMb();
                logMapSync.addStable("1");
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeShow(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "show";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("102.1").addUseMemMb();
                logMapSync.addStable("1");
                liveLog.log2SnoPv(EVENTTYPE, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs whether question data was fetched: getQuestionSucess goes through addEx, isLocal
     * becomes "1"/"0" and errMsg is stored as given.
     */
    public static void popup(ILiveLogger liveLog, String interactId, boolean isLocal, boolean getQuestionSucess, String errMsg) {
        try {
            if (liveLog != null) {
                String funName = "popup";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("2.1").addUseMemMb();
                logMapSync.addStable("1");
                logMapSync.put("isLocal", isLocal ? "1" : "0");
                logMapSync.addEx(getQuestionSucess);
                logMapSync.put("errMsg", errMsg);
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loading(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "loading";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("2.2").addUseMemMb();
                logMapSync.addStable("1");
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void loaded(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "loaded";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("2.3").addUseMemMb();
                logMapSync.addStable("1");
                // These two values are fixed, whatever the actual load.
                logMapSync.put("isPreload", "1");
                logMapSync.put("loadTime", "0");
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void request(ILiveLogger liveLog, String interactId) {
        try {
            if (liveLog != null) {
                String funName = "request";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(interactId);
                logMapSync.addSno("4.2").addUseMemMb();
                // The only stage record with stable level "2"; every other stage uses "1".
                logMapSync.addStable("2");
                liveLog.log2SnoClick(EVENTTYPE, logMapSync.getData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Debug record; any exception is dropped without printing.
     */
    public static void debugSpeechNoPermission(ILiveLogger liveLog, boolean isPlayback, String intractionId) {
        try {
            if (liveLog != null) {
                String funName = "noPermission";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(intractionId);
                logMapSync.put("isPlayBack", isPlayback ? "1" : "0");
                liveLog.log2SnoSys(DEBUG_LOG, logMapSync.getData());
            }
        } catch (Exception e) {

        }
    }


    public static void debugSpeechErrorCode(ILiveLogger liveLog, boolean isPlayback, String intractionId
            , int errorCode, String sid) {
        try {
            if (liveLog != null) {
                String funName = "receiveSpeechErrorNo";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.addInteractionId(intractionId);
                logMapSync.put("isPlayBack", isPlayback ? "1" : "0");
                // The numeric error code is sent as its decimal string, e.g. 11 becomes "11".
                logMapSync.put("errorNo", String.valueOf(errorCode));
                logMapSync.put("sid", sid);
                liveLog.log2SnoSys(DEBUG_LOG, logMapSync.getData());
            }
        } catch (Exception e) {

        }
    }


    public static void speechDebug(ILiveLogger liveLog, String interactId, String data) {
        try {
            if (liveLog != null) {
                String funName = "speechDebug";
                StableLogHashMap logMapSync = new StableLogHashMap(funName);
                logMapSync.put("data", data);
                // The interaction id is optional here; with null the record carries only "data".
                if (interactId != null) {
                    logMapSync.addInteractionId(interactId);
                }
                liveLog.log2SnoSys(DEBUG_LOG, logMapSync.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the caller's map to the debug log as is, without adding an interaction id or other
     * fields.
     */
    public static void speechDebugUpload(ILiveLogger liveLog, Map<String, String> mData) {
        try {
            if (liveLog != null) {
                liveLog.log2SnoSys(DEBUG_LOG, mData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
