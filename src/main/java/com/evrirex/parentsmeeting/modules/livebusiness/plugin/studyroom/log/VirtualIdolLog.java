/*
 * Reports virtual idol events in three show/click pairs: user guide, task finish and AI dialog,
 * each pair sharing one event id. Show methods use sno "100" and log2SnoPv, and click methods use
 * sno "101" and log2SnoClick. All of them build an interact-typed map from the livevideo
 * StableLogHashMap and add plan, teacher, student and class context through putExtras. Every
 * method returns without sending when the logger is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VirtualIdolLog {

    public static void onShowUserGuide(DLLogger dlLogger, DataStorage dataStorage, int type, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        // Integer codes are turned into strings by concatenation, so type 2 is sent as "2"; their
        // meaning is left to the caller.
        logHashMap.put("type", "" + type);
        dlLogger.log2SnoPv("zbj_idol_xsyd", logHashMap.getData());
    }

    public static void onClickUserGuide(DLLogger dlLogger, DataStorage dataStorage, int type, int clickType, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        logHashMap.put("type", "" + type);
        // clicktype is reported only by the user guide click, alongside type.
        logHashMap.put("clicktype", "" + clickType);
        dlLogger.log2SnoClick("zbj_idol_xsyd", logHashMap.getData());
    }

    /**
     * The task finish pair carries no type field, unlike the other two pairs.
     */
    public static void onShowTaskFinish(DLLogger dlLogger, DataStorage dataStorage, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        dlLogger.log2SnoPv("zbj_idol_yx35", logHashMap.getData());
    }

    public static void onClickTaskFinish(DLLogger dlLogger, DataStorage dataStorage, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        dlLogger.log2SnoClick("zbj_idol_yx35", logHashMap.getData());
    }

    public static void onShowAIDlg(DLLogger dlLogger, DataStorage dataStorage, int type, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        logHashMap.put("type", "" + type);
        dlLogger.log2SnoPv("zbj_idol_aicheck", logHashMap.getData());
    }

    public static void onClickAIDlg(DLLogger dlLogger, DataStorage dataStorage, int type, int videoMode) {
        if (dlLogger == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101").addStable("1");
        putExtras(logHashMap, dataStorage, videoMode);
        logHashMap.put("type", "" + type);
        dlLogger.log2SnoClick("zbj_idol_aicheck", logHashMap.getData());
    }

    /**
     * Key names differ from the sibling loggers: the plan id goes under liveId and the teacher id
     * under teacherid. videoMode comes from the caller rather than LiveStateManager, and
     * operation_department and class_live_type are read from the plan info and turned into
     * strings.
     */
    private static void putExtras(StableLogHashMap logHashMap, DataStorage dataStorage, int videoMode) {
        logHashMap.put("liveId", dataStorage.getPlanInfo().getId());
        logHashMap.put("teacherid", dataStorage.getTeacherInfo().getId());
        logHashMap.put("stuId", dataStorage.getUserInfo().getId());
        logHashMap.put("videoMode", videoMode + "");
        logHashMap.put("operation_department", dataStorage.getPlanInfo().getOperation() + "");
        logHashMap.put("class_live_type", dataStorage.getPlanInfo().getClassLiveType() + "");
    }
}
