/*
 * Builds one analytics record per photo-wall answering step and hands it to the given ILiveLogger.
 * Every method follows the same pattern: it creates a StableLogHashMap keyed by an action name,
 * tags it with addSno, addStable and the interaction id, and puts the step-specific fields. The
 * record is sent only when the logger is non-null. The 1.x records go through log2Huatuo under
 * EVENT_ID. The 100.x, 102.x, 4.x and 5.x records carry an eventtype field and go through
 * log2SnoClick or log2SnoPv under SNO_EVENT_ID. snoUploadTeacher is the only method that chains
 * into another, emitting a snoSubmit record after its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.config;

import android.content.Context;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;

public class PhotoWallLog {
    /**
     * Event name under which every 1.x step record is sent through log2Huatuo; changing it moves
     * all of them to a different event.
     */
    private static final String EVENT_ID = "live_photo_wall";
    /**
     * SNO_EVENT_TYPE fills the eventtype field of each SNO record, while SNO_EVENT_ID is the event
     * name passed to log2SnoClick and log2SnoPv; they hold the same text but are used in separate
     * places, so changing one leaves the other as is.
     */
    private static final String SNO_EVENT_TYPE = "photo_answer";
    private static final String SNO_EVENT_ID = "photo_answer";

    public static void snoTakePhotoState(Context context, ILiveLogger DLLogger, String interactId, int oldState, int state) {
        // The int states become strings by concatenation with an empty string, so a state of 3 is
        // logged as "3".
        final StableLogHashMap logHashMap = new StableLogHashMap("takePhotoState");
        logHashMap.addSno("1.0").addStable("1").addInteractionId(interactId);
        logHashMap.put("oldState", oldState + "");
        logHashMap.put("nowState", state + "");
        // When DLLogger is null the map is still built but nothing is sent, so a missing logger
        // drops the record silently instead of throwing.
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoReceiveStart(Context context, ILiveLogger DLLogger, String interactId, String type, boolean start) {
        // The caller's type goes under the key "method", and start is written as "true" or "false"
        // via String.valueOf.
        final StableLogHashMap logHashMap = new StableLogHashMap("open");
        logHashMap.addSno("1.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("method", type);
        logHashMap.put("start", String.valueOf(start));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoTakePhoto(Context context, ILiveLogger DLLogger, String interactId, boolean result) {
        final StableLogHashMap logHashMap = new StableLogHashMap("takePhoto");
        logHashMap.addSno("1.2").addStable("1").addInteractionId(interactId);
        logHashMap.put("takePhotoResult", String.valueOf(result));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoUploadAliyun(Context context, ILiveLogger DLLogger, String interactId, boolean uploadAliyunResult, String dec, long startPhotoTime) {
        final StableLogHashMap logHashMap = new StableLogHashMap("uploadAliyun");
        logHashMap.addSno("1.3").addStable("1").addInteractionId(interactId);
        logHashMap.put("uploadResult", String.valueOf(uploadAliyunResult));
        logHashMap.put("dec", dec);
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    public static void snoUploadTeacher(Context context, ILiveLogger DLLogger, String interactId, boolean uploadTeacherResult, String dec, long submitPhotoTime) {
        // The upload result goes under the same key, "uploadResult", that snoUploadAliyun uses;
        // the two records differ only in action name and in sno 1.4 versus 1.3.
        final StableLogHashMap logHashMap = new StableLogHashMap("uploadTeacher");
        logHashMap.addSno("1.4").addStable("1").addInteractionId(interactId);
        logHashMap.put("uploadResult", String.valueOf(uploadTeacherResult));
        logHashMap.put("dec", dec);
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
        // Also reports the submit step. The upload result becomes the ex flag, and reqTime is the
        // milliseconds since submitPhotoTime: a submitPhotoTime of 1000 read at 3500 gives "2500",
        // so submitPhotoTime must be a System.currentTimeMillis value. This runs even when
        // DLLogger is null, but snoSubmit applies the same null check.
        snoSubmit(context,DLLogger,interactId,uploadTeacherResult,System.currentTimeMillis() - submitPhotoTime+"");
    }

    public static void snoReceiveOver(Context context, ILiveLogger DLLogger, String interactId, String method, boolean userClose, boolean startNotice) {
        // startNotice is stored under "start", the key that snoReceiveStart, snoAPPonResume,
        // snoAPPonPause and snoClosePager also use for their boolean flag.
        final StableLogHashMap logHashMap = new StableLogHashMap("stop");
        logHashMap.addSno("1.5").addStable("1").addInteractionId(interactId);
        logHashMap.put("method", method);
        logHashMap.put("userClose", String.valueOf(userClose));
        logHashMap.put("start", String.valueOf(startNotice));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 作答中切到前台的情况
     */
    public static void snoAPPonResume(Context context, ILiveLogger DLLogger, String interactId, boolean isOpen) {
        // The onResume and onPause records differ only in action name and sno, 1.6 versus 1.7;
        // both carry just the isOpen flag.
        final StableLogHashMap logHashMap = new StableLogHashMap("onResume");
        logHashMap.addSno("1.6").addStable("1").addInteractionId(interactId);
        logHashMap.put("start", String.valueOf(isOpen));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }
    /**
     * 作答中切到后台的情况
     */
    public static void snoAPPonPause(Context context, ILiveLogger DLLogger, String interactId, boolean isOpen) {
        final StableLogHashMap logHashMap = new StableLogHashMap("onPause");
        logHashMap.addSno("1.7").addStable("1").addInteractionId(interactId);
        logHashMap.put("start", String.valueOf(isOpen));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * 作答中关闭翻页的情况
     */
    public static void snoClosePager(Context context, ILiveLogger DLLogger, String interactId, String tag, boolean isOpen) {
        final StableLogHashMap logHashMap = new StableLogHashMap("closePager");
        logHashMap.addSno("1.8").addStable("1").addInteractionId(interactId);
        logHashMap.put("tag", tag);
        logHashMap.put("start", String.valueOf(isOpen));
        if (DLLogger != null) {
            DLLogger.log2Huatuo(EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型；signalType：topic、notice消息类型
     */
    public static void snoStart(Context context, ILiveLogger DLLogger, String interactId, String signalType) {
        final StableLogHashMap logHashMap = new StableLogHashMap("start");
        // signalType is free text from the caller; PhotoWallBackDriver passes "topic".
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("signalType", signalType);
        if (DLLogger != null) {
            // The start, submit, end, 4.x and 5.x records go out as clicks via log2SnoClick,
            // whereas show, receive and end-show go out as page views via log2SnoPv.
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型
     */
    public static void snoShow(Context context, ILiveLogger DLLogger, String interactId) {
        // Uses the action name "show", as snoEndShow does; only sno 100.2 versus 102.2 separates
        // the two.
        final StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (DLLogger != null) {
            DLLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型；reqTime:请求时间
     */
    public static void snoSubmit(Context context, ILiveLogger DLLogger, String interactId, boolean ex, String reqTime) {
        final StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("reqTime", reqTime);
        // addEx receives the boolean success flag; reqTime is a preformatted string, and
        // snoUploadTeacher passes an elapsed millisecond count.
        logHashMap.addEx(ex);
        if (DLLogger != null) {
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     *  eventtype:iRC消息类型
     */
    public static void snoReceive(Context context, ILiveLogger DLLogger, String interactId) {
        final StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (DLLogger != null) {
            DLLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型
     */
    public static void snoEnd(Context context, ILiveLogger DLLogger, String interactId) {
        final StableLogHashMap logHashMap = new StableLogHashMap("end");
        // PhotoWallBackDriver sends this when a topic ends with a non-empty interaction id.
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (DLLogger != null) {
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     *  eventtype:iRC消息类型
     */
    public static void snoEndShow(Context context, ILiveLogger DLLogger, String interactId) {
        final StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (DLLogger != null) {
            DLLogger.log2SnoPv(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /** eventtype:iRC消息类型；interactId：互动题ID； answerTime：答题时间戳；answerType：答题方式
     *提交答案上报
     */
    public static void snoSubmit_4_1(Context context, ILiveLogger DLLogger, String iscId, String answerTime, String answerType) {
        final StableLogHashMap logHashMap = new StableLogHashMap("submit");
        // The two 4.x records are the only ones tagged addStable("2") rather than "1", and they
        // take the interaction id through the parameter named iscId.
        logHashMap.addSno("4.1").addStable("2").addInteractionId(iscId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        logHashMap.put("answerTime", answerTime);
        logHashMap.put("answerType", answerType);
        if (DLLogger != null) {
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型；interactId：互动题ID
     * 请求作答结果上报
     */
    public static void snoRequest_4_2(Context context, ILiveLogger DLLogger, String iscId) {
        final StableLogHashMap logHashMap = new StableLogHashMap("request");
        logHashMap.addSno("4.2").addStable("2").addInteractionId(iscId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        if (DLLogger != null) {
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

    /**
     * eventtype:iRC消息类型；result：请求结果；reqTime:请求时间
     */
    public static void snoResponse_5_1(Context context, ILiveLogger DLLogger, String interactId, String result,String reqTime) {
        final StableLogHashMap logHashMap = new StableLogHashMap("response");
        logHashMap.addSno("5.1").addStable("1").addInteractionId(interactId);
        logHashMap.put("eventtype", SNO_EVENT_TYPE);
        // result and reqTime arrive as caller-formatted strings and are passed to put as given.
        logHashMap.put("result", result);
        logHashMap.put("reqTime", reqTime);
        if (DLLogger != null) {
            DLLogger.log2SnoClick(SNO_EVENT_ID, logHashMap.getData());
        }
    }

}
