/*
 * Builds click-statistics payloads for knowledge mark points and sends them through
 * DLLogger.log2SnoClick under one of three event ids. Each method fills a StableLogHashMap with
 * the given ids and sources and joins the ids from the list into one comma-separated knowledge_id.
 * Each also catches any Throwable, so logging never throws to the caller. The LOG_TYPE constants
 * are values for the logType argument.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean.KnowledgeBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;

import java.util.List;

public class KnowledgeMarkStatisticsUtil {

    /**
     * Values for the logtype field, written by the two methods that take a logType.
     */
    public static final String LOG_TYPE_NEXT = "next";
    public static final String LOG_TYPE_CLOSE = "close";
    public static final String LOG_TYPE_FINISH_CLOSE = "finish_close";
    public static final String LOG_TYPE_FINISH = "finish";
    public static final String LOG_TYPE_BACK = "back";
    public static final String LOG_TYPE_AUTO_FINISH = "auto_finish";


    /**
     * Event ids for reminder-dialog clicks, leaving the room, and new mark-list results.
     */
    private static final String EVENT_ID_DIAGNOSE_MP_REMINDER = "diagnose_mp_reminder";
    private static final String EVENT_ID_DIAGNOSE_MP_LEAVE_ROOM = "diagnose_mp_leave_room";
    private static final String EVENT_ID_GET_NEW_MP_LIST = "get_new_mp_list";

    /**
     * Reports a completion-dialog action under diagnose_mp_reminder. A null dlLogger throws inside
     * the try, and the exception is only printed.
     */
    public static void clickKnowledgeMarkCompleteDialog(DLLogger dlLogger, String logType, String markPointId, List<KnowledgeBean> knowledgeIdList,
                                               String paperId, String source, String h5source, String entrytype) {
        try {
            StableLogHashMap map = new StableLogHashMap();
            map.put("logtype", logType);
            map.put("markpoint_id", markPointId);
            StringBuilder knowledgeIdSb = new StringBuilder();
            // A separator goes before every id except the first, so ids 11, 12 and 13 give
            // "11,12,13". A null or empty list leaves knowledge_id as an empty string.
            if (knowledgeIdList != null && knowledgeIdList.size() > 0){

                for (KnowledgeBean knowledge:knowledgeIdList) {
                    if (knowledgeIdSb.length() == 0){
                        knowledgeIdSb.append(knowledge.getId());
                    } else {
                        knowledgeIdSb.append(",").append(knowledge.getId());
                    }
                }
            }
            map.put("knowledge_id", knowledgeIdSb.toString());
            map.put("paperid", paperId);
            map.put("source", source);
            map.put("h5source", h5source);
            map.put("entrytype", entrytype);
            dlLogger.log2SnoClick(EVENT_ID_DIAGNOSE_MP_REMINDER, map.getData());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as clickKnowledgeMarkCompleteDialog plus position, under
     * diagnose_mp_leave_room.
     */
    public static void knowledgeMarkLeaveRoom(DLLogger dlLogger, String logType, String markPointId, List<KnowledgeBean> knowledgeIdList,
                                              String paperId, String source, String h5source, String entrytype, String position) {
        try {
            StableLogHashMap map = new StableLogHashMap();
            map.put("logtype", logType);
            map.put("markpoint_id", markPointId);
            StringBuilder knowledgeIdSb = new StringBuilder();
            // Ids are joined exactly as in clickKnowledgeMarkCompleteDialog.
            if (knowledgeIdList != null && knowledgeIdList.size() > 0){

                for (KnowledgeBean knowledge:knowledgeIdList) {
                    if (knowledgeIdSb.length() == 0){
                        knowledgeIdSb.append(knowledge.getId());
                    } else {
                        knowledgeIdSb.append(",").append(knowledge.getId());
                    }
                }
            }
            map.put("knowledge_id", knowledgeIdSb.toString());
            map.put("paperid", paperId);
            map.put("source", source);
            map.put("h5source", h5source);
            map.put("entrytype", entrytype);
            map.put("position", position);
            dlLogger.log2SnoClick(EVENT_ID_DIAGNOSE_MP_LEAVE_ROOM, map.getData());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs the result of loading a mark list. It has no logtype field, the ids come from
     * MarkItemEntityV2 items, and ex records whether exData was set.
     */
    public static void getMarkListResult(DLLogger dlLogger, String markPointId, List<MarkItemEntityV2> knowledgeIdList,
                                         String paperId, String source, String h5source, String entrytype, boolean exData) {
        try {
            StableLogHashMap map = new StableLogHashMap();
            map.put("markpoint_id", markPointId);
            StringBuilder knowledgeIdSb = new StringBuilder();
            if (knowledgeIdList != null && knowledgeIdList.size() > 0){

                for (MarkItemEntityV2 knowledge:knowledgeIdList) {
                    if (knowledgeIdSb.length() == 0){
                        knowledgeIdSb.append(knowledge.getId());
                    } else {
                        knowledgeIdSb.append(",").append(knowledge.getId());
                    }
                }
            }
            map.put("knowledge_id", knowledgeIdSb.toString());
            map.put("paperid", paperId);
            map.put("source", source);
            map.put("h5source", h5source);
            map.put("entrytype", entrytype);
            // exData true gives ex=Y, and false gives ex=N.
            if (exData) {
                map.put("ex", "Y");
            } else {
                map.put("ex", "N");
            }
            dlLogger.log2SnoClick(EVENT_ID_GET_NEW_MP_LIST, map.getData());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
