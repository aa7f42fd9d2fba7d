/*
 * Logs mark and knowledge-point actions for both live and replay under three event types.
 * EVENT_TYPE covers general marking, card and study events, and two separate types cover opening
 * the mark list and clicking a point in it. Every static method builds a new StableLogHashMap with
 * stable value "2", a sno ("1.1" for chooseMarker and deleteMarker, "199" for the rest) and
 * addUseMemMb. It then appends its own fields and sends the data through log2SnoClick. Exceptions
 * are caught and printed inside each method, and no state is shared between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.log;

import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

/**
 * 标记统计，包含回放直播
 */
public class MarkLog {

    /**
     * The default event type, used by every method except clickMarkListEnter and clickMarkPoint.
     */
    private static final String EVENT_TYPE = "student_liveroom";

    /**
     * Used only by clickMarkListEnter.
     */
    private static final String MARK_LIST_ENTER_EVENT_TYPE = "markpoint_inclass_entrance";

    /**
     * Used only by clickMarkPoint.
     */
    private static final String MARK_LIST_CLICK_EVENT_TYPE = "markpoint_inclass_click";

    /**
     * 标记
     */
    public static void mark(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("mark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击展示标记界面
     */
    public static void showMarkList(final DLLogger mLogger) {
        try {
            // Shares the action name knowledgesign_modular with the list-enter and point-click
            // logs; only the event type tells them apart.
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * @param mLogger
     * @param source    //课件标记来源0其他，1教师笔记标记
     * @param subType   //h5标记来源讲解：0、互动：1、课后：2
     * @param entryType 0 正常， 1 侧试
     */
    public static void clickMarkListEnter(final DLLogger mLogger, String source, String subType, String entryType) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // A null or empty source falls back to "0": source null logs "0", and source "1" logs
            // "1". subType and entryType are put as given, without that default.
            logHashMap.put("source", TextUtils.isEmpty(source) ? "0" : source);
            // logType is fixed to click_list here, while clickMarkPoint takes it from the caller.
            logHashMap.put("logType", "click_list");
            logHashMap.put("h5source", subType);
            logHashMap.put("entrytype", entryType);
            mLogger.log2SnoClick(MARK_LIST_ENTER_EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 点击标记点
     */
    public static void clickMarkPoint(final DLLogger mLogger, String source, String markpointId, String knowlageId,
                                      String logType, String subType, String entryType) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_modular");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            // The same null-or-empty-to-"0" rule for source as in clickMarkListEnter.
            logHashMap.put("source", TextUtils.isEmpty(source) ? "0" : source);
            logHashMap.put("markpoint_id", markpointId);
            // The knowlageId parameter is logged under the key knowledge_id.
            logHashMap.put("knowledge_id", knowlageId);
            logHashMap.put("logType", logType);
            logHashMap.put("h5source", subType);
            logHashMap.put("entrytype", entryType);
            mLogger.log2SnoClick(MARK_LIST_CLICK_EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 标记
     */
    public static void chooseMarker(final DLLogger mLogger, String markerId, String markerTime, String markerNumber, String markerType) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("chooseMarker");
            // chooseMarker and deleteMarker use sno 1.1 instead of the 199 used by the other
            // methods.
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerId);
            logHashMap.put("markertime", markerTime);
            logHashMap.put("markernumber", markerNumber);
            logHashMap.put("markertype", markerType);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 删除标记
     */
    public static void deleteMarker(final DLLogger mLogger, String markerId, String markerTime, String markerNumber) {
        try {
            // Logs the same marker fields as chooseMarker, minus markertype.
            StableLogHashMap logHashMap = new StableLogHashMap("deleteMarker");
            logHashMap.addStable("2").addSno("1.1").addUseMemMb();
            logHashMap.put("markerid", markerId);
            logHashMap.put("markertime", markerTime);
            logHashMap.put("markernumber", markerNumber);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 知识点列表 点击一项
     */
    public static void clickMarkItem(final DLLogger mLogger, String markId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            // markId is the only extra field; watchCountDuration logs under the same action name
            // knowledgesign_card and differs by its watchDuration key.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 知识点列表 学习+1
     */
    public static void studyCountIncrement(final DLLogger mLogger, String markId) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_add");
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId);
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 知识点列表 播放时长
     */
    public static void watchCountDuration(final DLLogger mLogger, String markId, long watchDuration) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("knowledgesign_card");
            // watchDuration is sent as text through String.valueOf, so 1500 becomes "1500"; the
            // unit is whatever the caller measured.
            logHashMap.addStable("2").addSno("199").addUseMemMb().put("markId", markId).put("watchDuration", String.valueOf(watchDuration));
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 点击标记统计
     * @param mLogger
     */
    public static void studentmark(final DLLogger mLogger) {
        try {
            StableLogHashMap logHashMap = new StableLogHashMap("studentmark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 查看题目统计
     * @param mLogger
     */
    public static void teachermark(final DLLogger mLogger) {
        try {
            // studentmark and teachermark differ only in their action name.
            StableLogHashMap logHashMap = new StableLogHashMap("teachermark");
            logHashMap.addStable("2").addSno("199").addUseMemMb();
            mLogger.log2SnoClick(EVENT_TYPE, logHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
