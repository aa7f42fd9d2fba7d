/*
 * Records a courseware loading sequence as numbered sno events sent through an ILiveLogger under
 * one event type, and keeps the last step reached for each interaction id. start should come first
 * for a dbKey: it maps that dbKey to its interaction id, which graffitiTurnPage, graffitiStartData
 * and graffitiDataFinish later look up, and it marks that id as the latest one. Each step method
 * stores its step number, 1 to 5, in stepStateMap, and getSnoState reads it back. Every logging
 * method returns at once while disabled and catches its own exceptions, so a logging failure never
 * reaches the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LinkStaceSnoLog {
    public static final String NORMAL_COURSE_WARE = "1";
    public static final String SIGNAL_COURSE_WARE = "2";
    public static final String LONG_COURSE_WARE = "3";
    /**
     * Equals the step value that graffitiDataFinish stores, so comparing getSnoState with it tells
     * whether an interaction reached the last step.
     */
    public static final int STEP_FINISH = 5;
    private static final String TAG = "LinkStaceSnoLog";
    private static final String EVENT_TYPE = "xl_ppt";
    /**
     * Maps dbKey to interaction id and is filled only by start. ConcurrentHashMap rejects null
     * keys and values, so a null dbKey or id throws inside the callers' try blocks and is caught
     * there.
     */
    private final Map<String, String> interactionIdMap = new ConcurrentHashMap<>();
    /**
     * Maps interaction id to the last step number stored, from 1 for start to 5 for
     * graffitiDataFinish.
     */
    private final Map<String, Integer> stepStateMap = new ConcurrentHashMap<>();
    private ILiveLogger mLogger;
    private boolean enable = true;
    /**
     * Volatile so that an id written by start on one thread is seen by the guard checks in step
     * methods called on another thread.
     */
    private volatile String lastInteractionId;
    /**
     * While false, the guards in show and the graffiti methods are skipped, and each step is
     * logged whatever interaction is latest.
     */
    private boolean checkInteraction = false;

    public LinkStaceSnoLog(ILiveLogger logger) {
        mLogger = logger;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    private String getInteractionId(String dbKey) {
        return interactionIdMap.get(dbKey);
    }

    /**
     * Returns 0 for an id with no stored step, and 1 to 5 otherwise. A null id makes the
     * ConcurrentHashMap lookup throw, and this method does not catch it.
     */
    public int getSnoState(String interactionId) {
        Integer state = stepStateMap.get(interactionId);
        if (state != null) {
            return state;
        }
        return 0;
    }

    public void start(final String interactionId, final String dbKey, boolean isWeb) {
        if (!enable) {
            return;
        }
        try {
            // The mapping is stored before anything is logged. If dbKey or interactionId is null,
            // this put throws, so no event is sent and lastInteractionId keeps its old value.
            interactionIdMap.put(dbKey, interactionId);
            lastInteractionId = interactionId;
            StableLogHashMap article = new StableLogHashMap("start");
            // coursewareType is "2" when isWeb is true and "1" otherwise.
            article.addStable("1")
                    .addSno("101.1").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", isWeb ? SIGNAL_COURSE_WARE : NORMAL_COURSE_WARE);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
            // The step is stored only after log2SnoClick returns. If logging throws, the previous
            // state for this id stays in place.
            stepStateMap.put(interactionId, 1);
            XesLog.dt(TAG, "start:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(final String interactionId, final String dbKey, String courseWareType, String result) {
        if (!enable) {
            return;
        }
        try {
            // show takes the interaction id directly instead of looking it up, so it works even
            // for a dbKey that start never saw.
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "show_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap article = new StableLogHashMap("show");
            article.addStable("1")
                    .addSno("101.2").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", courseWareType)
                    .put("result", result);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
            stepStateMap.put(interactionId, 2);
            XesLog.dt(TAG, "show:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void graffitiTurnPage(String dbKey) {
        if (!enable) {
            return;
        }
        try {
            // The id comes from the dbKey mapping made by start. For an unknown dbKey it is null,
            // and the later stepStateMap.put with a null key throws and is caught, so no step
            // state is stored.
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiTurnPage_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap article = new StableLogHashMap("graffiti_turnToPage");
            article.addStable("1")
                    .addSno("101.3").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
            stepStateMap.put(interactionId, 3);
            XesLog.dt(TAG, "graffitiTurnPage:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void graffitiStartData(String dbKey) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiStartData_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap article = new StableLogHashMap("graffiti_startData");
            article.addStable("1")
                    .addSno("101.4").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
            stepStateMap.put(interactionId, 4);
            XesLog.dt(TAG, "graffitiStartData:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void graffitiDataFinish(String dbKey, boolean result) {
        if (!enable) {
            return;
        }
        try {
            String interactionId = getInteractionId(dbKey);
            if (checkInteraction && !TextUtils.equals(interactionId, lastInteractionId)) {
                XesLog.dt(TAG, "graffitiDataFinish_Return:" + interactionId + ":dbKey" + dbKey);
                return;
            }
            StableLogHashMap article = new StableLogHashMap("graffiti_dataFinish");
            article.addStable("1")
                    .addSno("101.5").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey).put("result", result ? "Y" : "N");
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
            stepStateMap.put(interactionId, 5);
            XesLog.dt(TAG, "graffitiDataFinish:" + interactionId + ":dbKey" + dbKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs sno 102.1 without reading or changing the step map or lastInteractionId.
     */
    public void interruption(String interactionId, String dbKey) {
        if (!enable) {
            return;
        }
        try {
            StableLogHashMap article = new StableLogHashMap("interruption");
            article.addStable("1")
                    .addSno("102.1").addInteractionId(interactionId)
                    .addUseMemMb()
                    .put("dbkey", dbKey);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void webViewResourceIntercept(Context context, String dbKey, String courseWareType, String result) {
        if (!enable) {
            return;
        }
        try {
            // Reuses the "show" action with sno 102.1 but sends no interaction id, and it leaves
            // the step state unchanged.
            StableLogHashMap article = new StableLogHashMap("show");
            article.addStable("1")
                    .addSno("102.1").addUseMemMb()
                    .put("dbkey", dbKey).put("coursewareType", courseWareType)
                    .put("result", result);
            mLogger.log2SnoClick(EVENT_TYPE, article.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
