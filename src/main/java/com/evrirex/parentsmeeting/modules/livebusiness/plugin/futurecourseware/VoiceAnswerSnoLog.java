/*
 * Static helpers that build a StableLogHashMap for one voice-answer interaction and pass its data
 * to an ILiveLogger. Each stage method fills the map with an event label, the interaction id, a
 * sno code, a stable flag and memory use. It then sends the map under EVENTTYPE, either as a page
 * view through log2SnoPv or as a click through log2SnoClick. The debug helpers send their own
 * fields under DEBUG_LOG through log2SnoSys. No method keeps state between calls. Most of them
 * skip the log when the logger is null and catch exceptions, so a logging failure does not stop
 * the interaction code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 互动 sno measure
 */
public class VoiceAnswerSnoLog {

    /**
     * Event name used only by the log2SnoSys debug calls, kept apart from EVENTTYPE.
     */
    private static final String DEBUG_LOG = "DEBUG_LOG_VOICE_ANSWER";
    /**
     * Event type shared by every page-view and click log built in this class.
     */
    public static final String EVENTTYPE = "Voice_answer";
    private static final String VOICE_ANSWER_BACK_LOG = "p-live_test_voice";
    private static final String VOICE_ANSWER_LOG = "live_test_voice";


    /**
     * sno-100.2
     */
    public static void show(ILiveLogger dlLogger, String testId) {
        // A null logger means nothing is logged. The try keeps any failure while building or
        // sending the map from reaching the caller.
        if (dlLogger != null) {
            try {
                //100
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(testId)
                        .addSno("100.2")
                        .addStable("1")
                        .addUseMemMb();
                // Sent as a page view, whereas submit and end are sent as clicks.
                dlLogger.log2SnoPv(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sno-100.3
     */
    public static ConcurrentHashMap<String, String> submit(ILiveLogger dlLogger, String testId, boolean isSuccess, long costTime, boolean isReSubmit) {
        // When the logger is null, or any step below throws, the caller gets an empty
        // ConcurrentHashMap instead of null, so it can read or add fields without a null check.
        if (dlLogger != null) {
            try {
                //100
                StableLogHashMap stableLogHashMap = new StableLogHashMap("submit");
                stableLogHashMap.addInteractionId(testId)
                        .addSno("100.3")
                        .addStable("1")
                        .addEx(isSuccess)
                        .addUseMemMb();
                // The cost time goes in as a decimal string: costTime 350 becomes reqTime "350". A
                // resubmission is recorded as "1" and a first submit as "0".
                stableLogHashMap.put("reqTime",costTime+"");
                stableLogHashMap.put("isResubmit", isReSubmit? "1" : "0");
                // The map to return is taken from MapCloneUtils.mapClone before log2SnoClick runs,
                // so it reflects the fields as built here.
                ConcurrentHashMap<String, String> mData = MapCloneUtils.mapClone(stableLogHashMap.getData());
                dlLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
                return mData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * sno-100.4
     */
    public static void receive(ILiveLogger dlLogger, String testId) {
        if (dlLogger != null) {
            try {
                //100
                StableLogHashMap stableLogHashMap = new StableLogHashMap("receive");
                stableLogHashMap.addInteractionId(testId)
                        .addSno("100.4")
                        .addStable("1")
                        .addUseMemMb();
                // Same fields as show, but with the label receive and sno 100.4, also sent as a
                // page view.
                dlLogger.log2SnoPv(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sno-102.1
     */
    public static void end(ILiveLogger dlLogger, String testId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("end");
                stableLogHashMap.addInteractionId(testId)
                        .addSno("102.1")
                        .addStable("1")
                        .addUseMemMb();
                // end sends sno 102.1 as a click. closeShow below sends the same sno as a page
                // view under the label show.
                dlLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeShow(ILiveLogger dlLogger, String testId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
                stableLogHashMap.addInteractionId(testId)
                        .addSno("102.1")
                        .addStable("1")
                        .addUseMemMb();
                dlLogger.log2SnoPv(EVENTTYPE, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * sno-2.2
     */
    public static void loading(ILiveLogger dlLogger, String testId) {
        // Catches Throwable rather than Exception, so errors such as OutOfMemoryError raised while
        // building the map also stay inside this call.
        if (dlLogger != null) {
            try {
                //2.2
                StableLogHashMap loading = new StableLogHashMap("loading");
                loading.addInteractionId(testId)
                        .addSno("2.2")
                        .addStable("1")
                        .addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, loading.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void loaded(ILiveLogger dlLogger, String testId) {
        if (dlLogger != null) {
            try {
                //2.3
                StableLogHashMap loaded = new StableLogHashMap("loaded");
                loaded.addInteractionId(testId)
                        .addSno("2.3")
                        .addStable("1")
                        .addUseMemMb();
                // These two values are fixed: every loaded event reports isPreload "1" and
                // loadTime "0".
                loaded.put("isPreload", "1");
                loaded.put("loadTime", "0");
                dlLogger.log2SnoClick(EVENTTYPE, loaded.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sno-4.2
     */
    public static void request(ILiveLogger dlLogger, String id) {
        if (dlLogger != null) {
            try {
                //4.2
                StableLogHashMap request = new StableLogHashMap("request");
                request.addInteractionId(id)
                        .addSno("4.2")
                        .addStable("2")
                        .addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, request.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * click and snoClick share the label click and sno 100.5. snoClick also adds a status field.
     */
    public static void click(ILiveLogger dlLogger, String id) {
        if (dlLogger != null) {
            try {
                StableLogHashMap request = new StableLogHashMap("click");
                request.addInteractionId(id)
                        .addSno("100.5")
                        .addStable("1")
                        .addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, request.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The logger is not checked for null. A null dlLogger makes log2SnoSys throw, and the empty
     * catch drops that like any other exception. isForce counts as forced only when it equals 1;
     * any other value, such as 2, is logged as "0".
     */
    public static void snoSubmitDebug(ILiveLogger dlLogger, boolean isPlayback,
                                      String id, boolean success, String msg, int isForce) {
        try {
            StableLogHashMap submit = new StableLogHashMap("submit");
            submit.addInteractionId(id);
            submit.put("isPlayBack", isPlayback ? "1" : "0");
            submit.put("success", success ? "1" : "0");
            submit.put("msg", msg);
            submit.put("isForce", isForce == 1 ? "1" : "0");
            dlLogger.log2SnoSys(DEBUG_LOG, submit.getData());
        } catch (Exception e) {

        }
    }

    /**
     * Same debug pattern as snoSubmitDebug, carrying only the playback flag and the message. Any
     * exception, including one from a null logger, is dropped.
     */
    public static void snoOpenVolumeDebug(ILiveLogger dlLogger, boolean isPlayback,
                                          String id, String msg) {
        try {
            StableLogHashMap openVolume = new StableLogHashMap("openVolume");
            openVolume.addInteractionId(id);
            openVolume.put("isPlayBack", isPlayback ? "1" : "0");
            openVolume.put("msg", msg);
            dlLogger.log2SnoSys(DEBUG_LOG, openVolume.getData());
        } catch (Exception e) {

        }
    }

    /**
     * Records whether the volume was opened, as "1" or "0", under the label speechDebug.
     */
    public static void snoVolumeDebug(ILiveLogger dlLogger, boolean isPlayback,
                                      String id, boolean open) {
        try {
            StableLogHashMap speechDebug = new StableLogHashMap("speechDebug");
            speechDebug.addInteractionId(id);
            speechDebug.put("openVolume", open ? "1" : "0");
            dlLogger.log2SnoSys(DEBUG_LOG, speechDebug.getData());
        } catch (Exception e) {

        }
    }

    /**
     * Same label and sno as click, plus the caller's status string.
     */
    public static void snoClick(ILiveLogger dlLogger, String testId, String status) {
        if (dlLogger != null) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
            stableLogHashMap.addSno("100.5").addStable("1");
            stableLogHashMap.addInteractionId(testId).addUseMemMb();
            stableLogHashMap.put("status", status);
            dlLogger.log2SnoClick(EVENTTYPE, stableLogHashMap.getData());
        }
    }

    /**
     * 上传调试日志
     */
    public static void speechDebugUpload(ILiveLogger dlLogger, Map<String, String> mData) {
        if (dlLogger != null) {
            try {
                // Sends the caller's map as given under DEBUG_LOG, without the interaction id, sno
                // or memory fields the other helpers add.
                dlLogger.log2SnoSys(DEBUG_LOG, mData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
