/*
 * Static helpers that build tracking events for the in-class experiment feature and hand them to
 * the LiveAndBackDebug instance registered for the given context. Each call builds a new
 * StableLogHashMap with an event name and the interaction id, usually adds a step number and
 * stable level, then adds the step's own fields. It sends the map on an interaction, page-view or
 * system channel. The class keeps no mutable state. Nothing is sent when no debug instance is
 * found, and every method except snoClick catches and prints exceptions so logging cannot break
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 在线课堂实验性功能埋点
 * 与liveAndbackdebug结合
 */

public class NbExperimentLog {
    /**
     * Event type for additional experiments; the free-experiment type replaces it whenever
     * isFreeExpri is true.
     */
    public static final String EVENTTYPE = "NBaddtionalexperiment";
    private static final String EVENTTYPE_FREE = "NBfreeexperiment";
    /**
     * Event type for raw H5 protocol logs, sent on the system channel by nbOnLoad, nbSubmit and
     * nbError, and on the interaction channel by snoClick.
     */
    private static final String NB_DEBUG_LOG = "DEBUG_LOG_NBEXPERIMENT";

    /**
     * Looks up the debug instance registered for this context through ProxUtil; every caller
     * treats a null result as "skip logging".
     */
    static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    /**
     * Step 100.1: start event carrying the signal type, sent on the interaction channel.
     */
    public static void nbExpriStart(Context context, boolean isplayback, String intractionId, String signalType, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("100.1").addStable("1");
                logHashMap.put("signalType", signalType);
                // The free/additional choice changes only the event type; the fields sent are the
                // same either way.
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 100.2: show event, sent as a page view.
     */
    public static void nbExpriShow(Context context, boolean isplayback, String intractionId, boolean ispreload, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("100.2").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Step 100.3: submit event with ex, request time and a resubmit flag written as "1" or "0".
     * Returns a copy of the event fields, or an empty map when no debug instance exists or
     * anything throws, so callers never receive null.
     */
    public static ConcurrentHashMap<String, String> nbExperiSubmit(Context context, boolean isplayback, String intractionId, String ex, boolean isFreeExpri, long reqTime, boolean isResubmit) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("submit");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("100.3").addStable("1");
                logHashMap.addEx(ex);
                // Written as a decimal string, so a reqTime of 1500 becomes "1500".
                logHashMap.put("reqTime", "" + reqTime);
                logHashMap.put("isResubmit", isResubmit ? "1" : "0");
                // Copied into a new map before sending, so the caller gets its own map. If any
                // value in the data is null, ConcurrentHashMap rejects it and throws
                // NullPointerException, which the catch below turns into an empty result.
                ConcurrentHashMap<String, String> data = new ConcurrentHashMap<String, String>(logHashMap.getData());

                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ConcurrentHashMap<>();
    }

    /**
     * Step 100.4: receive event, sent as a page view.
     */
    public static void nbExperiReceive(Context context, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("receive");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("100.4").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 102.1: end event on the interaction channel.
     */
    public static void nbExperiEnd(Context context, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("end");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("102.1").addStable("1");
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 102.2, the UI-close step, logged under the event name "show" and sent as a page view.
     */
    public static void nbExperiUIClose(Context context, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("show");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("102.2").addStable("1");
                liveAndBackDebug.umsAgentDebugPv(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 2.1: popup event recording whether the question came from local data ("1" or "0"),
     * whether fetching it succeeded (through addEx) and the error message.
     */
    public static void nbExpriSno_2_1(Context context, boolean isplayback, String intractionId, boolean isFreeExpri, boolean isLocal, boolean getQuestionSuccess, String errMsg) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("popup");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("2.1").addStable("1");
                logHashMap.put("isLocal", isLocal ? "1" : "0");
                logHashMap.addEx(getQuestionSuccess);
                logHashMap.put("errMsg", errMsg);
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 2.2: loading event on the interaction channel, with no extra fields.
     */
    public static void nbExpriSno_2_2(Context context, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {

            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loading");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("2.2").addStable("1");
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Step 2.3: loaded event with the preload flag as "1" or "0", the load time as a decimal
     * string and any error info.
     */
    public static void nbExpriSno_2_3(Context context, boolean isplayback, String intractionId, boolean isFreeExpri, boolean isPreload, long loadTime, String erroInfo) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("loaded");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("2.3").addStable("1");
                logHashMap.put("isPreload", isPreload ? "1" : "0");
                logHashMap.put("loadTime", "" + loadTime);
                logHashMap.put("erroInfo", erroInfo);
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 4.1: commit event at stable level 2, with the answer time and a fixed answer type of
     * "click".
     */
    public static void nbExpriSno_4_1(Context context, boolean isplayback, String intractionId, boolean isFreeExpri, long answerTime) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("commit");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("4.1").addStable("2");
                logHashMap.put("answerTime", "" + answerTime);
                logHashMap.put("answerType", "click");
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 4.2: request event at stable level 2, with no extra fields.
     */
    public static void nbExpriSno_4_2(Context context, boolean isplayback, String intractionId, boolean isFreeExpri) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("request");
                logHashMap.addInteractionId(intractionId);
                logHashMap.addSno("4.2").addStable("2");
                liveAndBackDebug.umsAgentDebugInter(isFreeExpri ? EVENTTYPE_FREE : EVENTTYPE, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 代表H5nb协议者onload函数接收数据
     */
    public static void nbOnLoad(Context context, String data, String intractionId, String url) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                // Sends the raw H5 data and page URL on the system channel under the debug log
                // type; no step number or stable level is set, unlike the step events above.
                StableLogHashMap logHashMap = new StableLogHashMap("nb_onLoad");
                logHashMap.addInteractionId(intractionId);
                logHashMap.put("data", data).put("url", url);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 代表点击提交时H5调用nb协议的情况
     */
    public static void nbSubmit(Context context, boolean scuccess, String data, String intractionId, String url) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("nb_submit");
                logHashMap.addInteractionId(intractionId);
                // The success flag goes in through addEx, next to the raw data and URL.
                logHashMap.addEx(scuccess);
                logHashMap.put("data", data).put("url", url);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an H5 protocol error with its raw data and URL on the system channel; the interaction
     * id is added after the other fields.
     */
    public static void nbError(Context context, String data, String intractionId, String url) {
        try {
            LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
            if (liveAndBackDebug != null) {
                StableLogHashMap logHashMap = new StableLogHashMap("nb_error");
                logHashMap.put("data", data).put("url", url);
                logHashMap.addInteractionId(intractionId);
                liveAndBackDebug.umsAgentDebugSys(NB_DEBUG_LOG, logHashMap.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击埋点
     */
    public static void snoClick(Context context, String interactionId, String status) {
        // Unlike the other helpers this has no try/catch, so an exception from the lookup or the
        // send reaches the caller. It always uses the debug log type with step 100.5, whatever the
        // experiment kind.
        LiveAndBackDebug liveAndBackDebug = getDebugInstance(context);
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.5").addStable("1");
            logHashMap.addInteractionId(interactionId);
            logHashMap.put("status", status);
            liveAndBackDebug.umsAgentDebugInter(NB_DEBUG_LOG, logHashMap.getData());
        }
    }
}
