/*
 * Reports a fixed sequence of courseware-loading stages as analytics events of type xl_ppt,
 * through the LiveAndBackDebug instance obtained from the context, and records the last stage each
 * interaction id reached. start links a dbKey to an interaction id and must come before the
 * graffiti stage methods, which receive only a dbKey and look the id up from it. Stages 1 to 5 are
 * stored per id in stepStateMap and read back through getSnoState. Every reporting method returns
 * at once when enable is false and catches its own exceptions, so logging problems do not reach
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkStaceSnoLog {

    /**
     * Interaction id passed to the most recent start; volatile so that a start on one thread is
     * visible to the guard checks running on another.
     */
    private volatile String lastInteractionId;
    private static final String TAG = "LinkStaceSnoLog";
    private static final String EVENT_TYPE = "xl_ppt";
    public static final String NORMAL_COURSE_WARE = "1";
    public static final String SIGNAL_COURSE_WARE = "2";
    public static final String LONG_COURSE_WARE = "3";

    /**
     * Stage number written by graffitiDataFinish, the last of the five stages 1 to 5.
     */
    public static final int STEP_FINISH = 5;


    /**
     * Maps dbKey to interaction id; only start writes it, and the graffiti stage methods read it
     * to find the id for the dbKey they are given.
     */
    private final Map<String, String> interactionIdMap = new ConcurrentHashMap<>();
    /**
     * Last stage reached per interaction id: start 1, show 2, graffitiTurnPage 3,
     * graffitiStartData 4, graffitiDataFinish 5.
     */
    private final Map<String, Integer> stepStateMap = new ConcurrentHashMap<>();
    private boolean enable = true;
    /**
     * When true, each stage after start is dropped unless its interaction id equals
     * lastInteractionId, so events from an older interaction stop being reported; it starts false.
     */
    private boolean checkInteraction = false;
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private static LiveAndBackDebug getDebugInstance(Context context) {
        return ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
    }

    private String getInteractionId(String dbKey) {
        return interactionIdMap.get(dbKey);
    }

    /**
     * Ids with no recorded stage report 0; for example, after start and then show for id "a", this
     * returns 2.
     */
    public int getSnoState(String interactionId) {
        Integer state  = stepStateMap.get(interactionId);
        if (state != null) {
            return state;
        }
        return 0;
    }

    public void start(Context context, String interactionId, String dbKey, boolean isWeb) {
        if (!enable) {
            return;
        }
        try {
            // The mapping and lastInteractionId are set before the event is sent, so they hold
            // even if sending throws; a null dbKey or interactionId makes ConcurrentHashMap throw
            // here, so nothing is logged.
            interactionIdMap.put(dbKey, interactionId);
            lastInteractionId = interactionId;
            StableLogHashMap stableLogHashMap = new StableLogHashMap("start");
            stableLogHashMap.addStable("1").addSno("101.1")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", isWeb ? SIGNAL_COURSE_WARE : NORMAL_COURSE_WARE);

            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            // The stage is recorded only after the send returns, so a send that throws leaves the
            // previous stage in place.
            stepStateMap.put(interactionId, 1);
            XesLog.dt(TAG, "start:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void show(Context context, String interactionId, String dbKey, String courseWareType, String result) {
        if (!enable) {
            return;
        }
        try {
            // With checkInteraction on, a show for an id other than the latest start is only
            // written to the local log and is not reported.
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "show_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addStable("1").addSno("101.2")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", courseWareType).put("result", result);

            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, 2);
            XesLog.dt(TAG, "show:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void graffitiTurnPage(Context context, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            // If start never mapped this dbKey, interactionId is null, and the later
            // stepStateMap.put on a null key throws into the catch, so no stage is recorded for
            // it.
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiTurnPage_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_turnToPage");
            stableLogHashMap.addStable("1").addSno("101.3")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);

            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, 3);
            XesLog.dt(TAG, "graffitiTurnPage:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void graffitiStartData(Context context, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiStartData_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_startData");
            stableLogHashMap.addStable("1").addSno("101.4")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, 4);
            XesLog.dt(TAG, "graffitiStartData:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void graffitiDataFinish(Context context, String dbKey, boolean result) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiDataFinish_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap stableLogHashMap = new StableLogHashMap("graffiti_dataFinish");
            stableLogHashMap.addStable("1").addSno("101.5")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("result", result ? "Y" : "N");
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            stepStateMap.put(interactionId, STEP_FINISH);
            XesLog.dt(TAG, "graffitiDataFinish:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports an interruption for the given id without touching stepStateMap or the dbKey mapping,
     * and without the checkInteraction guard.
     */
    public void interruption(Context context, String interactionId, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("interruption");
            stableLogHashMap.addStable("1").addSno("102.1")
                    .addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
            XesLog.dt(TAG, "interruption:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "show" event that carries no interaction id and records no stage, unaffected by
     * checkInteraction.
     */
    public void webViewResourceIntercept(Context context, String dbKey, String courseWareType, String result) {
        if (!enable) {
            return;
        }
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("show");
            stableLogHashMap.addStable("1").addSno("102.1")
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", courseWareType).put("result", result);
            getDebugInstance(context).umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
