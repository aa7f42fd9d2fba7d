/*
 * Static helpers that each log one stage of a role-play interaction. Each method builds a
 * StableLogHashMap under a stage key and adds the interaction id and a sno code, usually along
 * with a stable level and addUseMemMb. It then sends the map to DLLogger under EVENTTYPE as either
 * a click or a page-view record. Every method does nothing when the logger is null and catches
 * what it throws, so thrown exceptions do not reach the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.util.MapCloneUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 角色扮演 日志
 */
public class RoleplayAssessLog {
    private static final String DEBUG_LOG = "DEBUG_LOG_ROLE_PLAY";
    /**
     * Event type attached to every record sent by this class.
     */
    public static final String EVENTTYPE = "live_roleplay";

    /**
     * Click record with sno 100.1 that also stores signalType as given.
     */
    public static void start(DLLogger dlLogger,String interactId, String signalType) {
        if (dlLogger != null) {
            try {
                StableLogHashMap logHashMap = new StableLogHashMap("start");
                logHashMap.addInteractionId(interactId);
                logHashMap.addSno("100.1");
                logHashMap.addStable("1").addUseMemMb();
                logHashMap.put("signalType",signalType);
                dlLogger.log2SnoClick(EVENTTYPE, logHashMap.getData());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 角色扮演-后端实现评分
     */
    public static void roleplayReceive(DLLogger dlLogger, int isPlayBack, String interactId, String reqTime, boolean isLocal) {
        // Click record under key receive with sno 2.1, the same sno as popup. isPlayBack is
        // written as text, so 1 becomes "1", and isLocal becomes "1" or "0".
        if (dlLogger != null) {
            try {
                StableLogHashMap receive = new StableLogHashMap("receive");
                receive.addInteractionId(interactId);
                receive.addSno("2.1").addUseMemMb();
                receive.put("isPlayBack", isPlayBack + "");
                receive.put("reqTime", reqTime);
                receive.put("isLocal", isLocal ? "1" : "0");
                receive.addStable("1");
                dlLogger.log2SnoClick(EVENTTYPE, receive.getData());
            } catch (Exception e) {
            }
        }
    }



    /**
     * Page-view record with sno 100.2.
     */
    public static void show(DLLogger dlLogger, String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap show = new StableLogHashMap("show");
                show.addInteractionId(interactId);
                show.addSno("100.2").addUseMemMb();
                show.addStable("1");
                dlLogger.log2SnoPv(EVENTTYPE, show.getData());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Click record with sno 100.3. It stores success through addEx, reqTime as decimal text (1500
     * becomes "1500") and isResubmit as "1" or "0", and it also returns a map to the caller.
     */
    public static ConcurrentHashMap<String, String> submit(DLLogger dlLogger, String interactId, boolean isSuccess, long reqTime, boolean isResubmit) {
        if (dlLogger != null) {
            try {
                StableLogHashMap submit = new StableLogHashMap("submit");
                submit.addInteractionId(interactId);
                submit.addSno("100.3").addUseMemMb();
                submit.addEx(isSuccess);
                submit.addStable("1");
                submit.put("reqTime", String.valueOf(reqTime));
                submit.put("isResubmit", isResubmit ? "1" : "0");
                // The returned map comes from mapClone of the record data, taken before the record
                // is logged.
                ConcurrentHashMap<String, String> logMap = MapCloneUtils.mapClone(submit.getData());
                dlLogger.log2SnoClick(EVENTTYPE, submit.getData());
                return logMap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null logger or a failure yields an empty map rather than null, so callers can read the
        // result without a null check.
        return new ConcurrentHashMap<>();
    }

    /**
     * Page-view record under key receive with sno 100.4. Unlike roleplayReceive, it carries no
     * playback, time or local fields.
     */
    public static void receive(DLLogger dlLogger, String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap receive = new StableLogHashMap("receive");
                receive.addInteractionId(interactId);
                receive.addSno("100.4");
                receive.addStable("1").addUseMemMb();
                dlLogger.log2SnoPv(EVENTTYPE, receive.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click record with sno 102.1. RolePlayBackDrive sends it when it closes an open page.
     */
    public static void end(DLLogger dlLogger, String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap end = new StableLogHashMap("end");
                end.addInteractionId(interactId);
                end.addSno("102.1");
                end.addStable("1").addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, end.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page-view under the same key show as show, told apart only by sno 102.2.
     */
    public static void closeShow(DLLogger dlLogger, String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap show = new StableLogHashMap("show");
                show.addInteractionId(interactId);
                show.addSno("102.2");
                show.addStable("1").addUseMemMb();
                dlLogger.log2SnoPv(EVENTTYPE, show.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click record with sno 2.1.
     */
    public static void popup(DLLogger dlLogger, String interactId){
        if (dlLogger != null) {
            try {
                StableLogHashMap popup = new StableLogHashMap("popup");
                popup.addInteractionId(interactId);
                popup.addSno("2.1");
                popup.addStable("1").addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, popup.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Click record with sno 2.2. This method and the next two catch Throwable, so errors as well
     * as exceptions are swallowed.
     */
    public static void loading(DLLogger dlLogger, String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap load = new StableLogHashMap("loading");
                load.addInteractionId(interactId);
                load.addSno("2.2");
                load.addStable("1").addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, load.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Click record with sno 2.3 whose isPreload is always "1" and loadTime always "0", whatever
     * the caller's state.
     */
    public static void loaded(DLLogger dlLogger,String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap load = new StableLogHashMap("loaded");
                load.addInteractionId(interactId);
                load.addSno("2.3");
                load.addStable("1").addUseMemMb();
                load.put("isPreload","1");
                load.put("loadTime","0");
                dlLogger.log2SnoClick(EVENTTYPE, load.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Click record with sno 4.2 and stable level "2", the only level in this class other than "1".
     */
    public static void request(DLLogger dlLogger,String interactId) {
        if (dlLogger != null) {
            try {
                StableLogHashMap load = new StableLogHashMap("request");
                load.addInteractionId(interactId);
                load.addSno("4.2");
                load.addStable("2").addUseMemMb();
                dlLogger.log2SnoClick(EVENTTYPE, load.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Click record under key receiveRolePlayScore with sno 3 and no stable level. isPlayBack is
     * stored as passed, and a null score is stored as the text "null" because String.valueOf is
     * used.
     */
    public static void speech_inter_assess_score(DLLogger dlLogger, String isPlayBack, String interactId, String score) {
        if (dlLogger != null) {
            try {
                StableLogHashMap receive = new StableLogHashMap("receiveRolePlayScore");
                receive.addInteractionId(interactId);
                receive.addSno("3").addUseMemMb();
                receive.put("isPlayBack", isPlayBack);
                receive.put("score", String.valueOf(score));
                dlLogger.log2SnoClick(EVENTTYPE, receive.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }





}
