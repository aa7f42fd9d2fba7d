/*
 * Process-wide logger for parent audit sessions that builds StableLogHashMap records and sends
 * them through a DLLogger as click or page-view events. setInfo must first supply both a
 * DataStorage and a logger, and until then every log method does nothing. Each record gets its sno
 * and stable tags, a nickname read from the DataStorage, and a fresh random UUID as nonce. Any
 * exception while building or sending a record is caught and printed, so logging cannot interrupt
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.auditparent;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.UUID;

public class AuditClassLog {

    /**
     * Event type the status pager uses for its ranking-detail open and close records.
     */
    public static String EVENT_TYPE_VERTICAL = "live_parents_listen_portrait";
    /**
     * Event type for inAttend, outAttend and hasPermission; it is a mutable static, so changing it
     * affects every later record.
     */
    public static String mEventType = "live_parents_listen";
    public static String AUDIT_SHARE_KEY = "audit_share_key";

    private DataStorage mGetInfo;
    private DLLogger liveDebugBigClassIml;
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AuditClassLog instance;

    private AuditClassLog() {
    }

    public static AuditClassLog getInstance() {
        if (null == instance) {
            instance = new AuditClassLog();
        }
        return instance;
    }

    /**
     * A null DataStorage leaves the previous logger in place, but every log method then skips
     * because mGetInfo is null.
     */
    public void setInfo(DataStorage getInfo, DLLogger iDLDebugLog) {
        mGetInfo = getInfo;
        if (getInfo == null) {
            return;
        }
        liveDebugBigClassIml = iDLDebugLog;
    }

    /**
     * 进教室排名标识
     */
    public void inAttend(boolean isVertical) {
        if (mGetInfo != null && liveDebugBigClassIml != null) {
            try {
                // A vertical layout logs as inRanking, otherwise as inAttend; both use sno 1.1.
                StableLogHashMap inAttend = new StableLogHashMap(isVertical ? "inRanking" : "inAttend");
                inAttend.addSno("1.1").addStable("2");
                inAttend.put("nickname", mGetInfo.getUserInfo().getNickName());
                inAttend.put("nonce", UUID.randomUUID().toString());
                if (!isVertical) {
                    // Only the non-vertical record carries ex, which is derived from the room's
                    // current mode.
                    inAttend.put("ex", LiveBussUtil.isInClassMode(mGetInfo.getRoomData().getMode()) ? "1" : "2");//1是在课上 2是在课下
                }
                liveDebugBigClassIml.log2SnoClick(mEventType, inAttend.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Logs a click event with a caller-chosen type and tags; a null map is replaced with an empty
     * one, and a supplied map is modified in place.
     */
    public void snoInter(String eventType, String sno, String stable, StableLogHashMap stableLogHashMap) {
        if (mGetInfo != null && liveDebugBigClassIml != null) {
            try {
                if (stableLogHashMap == null) {
                    stableLogHashMap = new StableLogHashMap();
                }
                stableLogHashMap.addSno(sno).addStable(stable);
                stableLogHashMap.put("nickname", mGetInfo.getEnterConfig().getIrcNick());
                stableLogHashMap.put("nonce", UUID.randomUUID().toString());
                liveDebugBigClassIml.log2SnoClick(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as snoInter, but sent as a page-view event through log2SnoPv.
     */
    public void snoPv(String eventType, String sno, String stable, StableLogHashMap stableLogHashMap) {
        if (mGetInfo != null && liveDebugBigClassIml != null) {
            try {
                if (stableLogHashMap == null) {
                    stableLogHashMap = new StableLogHashMap();
                }
                stableLogHashMap.addSno(sno).addStable(stable);
                stableLogHashMap.put("nickname", mGetInfo.getEnterConfig().getIrcNick());
                stableLogHashMap.put("nonce", UUID.randomUUID().toString());
                liveDebugBigClassIml.log2SnoPv(eventType, stableLogHashMap.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 出教室排名标识
     */
    public void outAttend(boolean isVertical, long time) {
        if (mGetInfo != null && liveDebugBigClassIml != null) {
            try {
                // Closing counterpart of inAttend, tagged sno 1.2; time arrives in milliseconds
                // and is logged as whole seconds, so 65432 becomes "65".
                StableLogHashMap outAttend = new StableLogHashMap(isVertical ? "outRanking" : "outAttend");
                outAttend.addSno("1.2").addStable("2");
                outAttend.put("nickname", mGetInfo.getEnterConfig().getIrcNick())
                        .put("time", String.valueOf(time / 1000))
                        .put("nonce", UUID.randomUUID().toString());
                liveDebugBigClassIml.log2SnoClick(mEventType, outAttend.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 访问权限
     *
     * @param allow 是否有权限
     * @param isOut true离开
     */
    public void hasPermission(boolean allow, boolean isOut) {
        if (mGetInfo != null && liveDebugBigClassIml != null) {
            try {
                // Records whether the child video was permitted (ext Y or N) and whether the check
                // happened on leaving or on entering, under sno 199.
                StableLogHashMap stableLog = new StableLogHashMap("childVideoPermission");
                stableLog.addSno("199").addStable("2");
                stableLog.put("nickname", mGetInfo.getEnterConfig().getIrcNick())
                        .put("ext", allow ? "Y" : "N")
                        .put("trigger", isOut ? "leave" : "enter")
                        .put("nonce", UUID.randomUUID().toString());
                liveDebugBigClassIml.log2SnoClick(mEventType, stableLog.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
