/*
 * Builds and sends analytics records for the photo-wall feature, one static method per event. Each
 * method creates a StableLogHashMap named after the event and chains addSno, addStable and
 * addInteractionId to tag it with a fixed serial and the interaction id. It then adds
 * event-specific fields as strings and sends getData(). The 1.x methods send through
 * UmsAgentManager.umsAgentDebug under EVENT_ID, while the 100.x, 102.x, 4.x and 5.x methods send
 * through the passed LiveAndBackDebug under SNO_EVENT_ID and send nothing when it is null. No
 * state is kept between calls, and snoUploadTeacher is the only method that calls another,
 * following its own record with a submit record.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.config;

import android.content.Context;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * 拍照答题日志
 */

public class PhotoWallLog {

    /**
     * Event id for the 1.x records, passed straight to UmsAgentManager.umsAgentDebug.
     */
    private static final String EVENT_ID = "live_photo_wall";
    /**
     * Event id for records routed through LiveAndBackDebug; it holds the same text as
     * SNO_EVENT_TYPE, which is instead written into each such record's eventtype field.
     */
    private static final String SNO_EVENT_ID = "photo_answer";
    private static final String SNO_EVENT_TYPE = "photo_answer";

    /**
     * 相机状态
     */
    public static void snoTakePhotoState(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, int oldState, int nowState) {

        StableLogHashMap logHashSno = new StableLogHashMap("takePhotoState");
        logHashSno.addSno("1.0").addStable("1").addInteractionId(interactId);
        // Both states are stored as decimal text by string concatenation, so oldState 2 becomes
        // "2".
        logHashSno.put("oldState", "" + oldState);
        logHashSno.put("nowState", "" + nowState);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * 开启
     */
    public static void snoReceiveStart(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String source, boolean open, boolean admin) {
        StableLogHashMap logHashSno = new StableLogHashMap("open");
        logHashSno.addSno("1.1").addStable("1").addInteractionId(interactId);
        // source is stored as given under the key method; the two booleans become "true" or
        // "false" via String.valueOf, with admin under cameraControlStart.
        logHashSno.put("method", source);
        logHashSno.put("start", String.valueOf(open));
        logHashSno.put("cameraControlStart", String.valueOf(admin));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * 拍照
     */
    public static void snoTakePhoto(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean takePhotoResult) {
        // takePhotoResult is logged as "true" or "false"; serials 1.0 to 1.8 run in declaration
        // order across the 1.x methods.
        StableLogHashMap logHashSno = new StableLogHashMap("takePhoto");
        logHashSno.addSno("1.2").addStable("1").addInteractionId(interactId);
        logHashSno.put("takePhotoResult", String.valueOf(takePhotoResult));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * 上传到阿里云
     */
    public static void snoUploadAliyun(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean uploadRes, String error, long startPhotoTime) {
        // Serial 1.3 pairs with 1.4 in snoUploadTeacher: both write uploadResult and dec, but only
        // the teacher upload also emits a submit record.
        StableLogHashMap logHashSno = new StableLogHashMap("uploadAliyun");
        logHashSno.addSno("1.3").addStable("1").addInteractionId(interactId);
        logHashSno.put("uploadResult", String.valueOf(uploadRes));
        logHashSno.put("dec", error);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * 上传到Teacher
     */
    public static void snoUploadTeacher(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean uploadRes, String error, long submitPhotoTime) {
        StableLogHashMap logHashSno = new StableLogHashMap("uploadTeacher");
        logHashSno.addSno("1.4").addStable("1").addInteractionId(interactId);
        logHashSno.put("uploadResult", String.valueOf(uploadRes));
        logHashSno.put("dec", error);
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
        // Besides its own 1.4 record, sends a 100.3 submit record whose ex flag is uploadRes and
        // whose reqTime is the milliseconds since submitPhotoTime, so a submitPhotoTime 1500 ms
        // ago gives "1500"; that second record goes through liveAndBackDebug and is skipped when
        // it is null.
        snoSubmit(context, liveAndBackDebug, interactId, uploadRes, "" + (System.currentTimeMillis() - submitPhotoTime));
    }

    /**
     * 停止
     */
    public static void snoReceiveOver(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String method, boolean userClose, boolean open, boolean admin) {
        StableLogHashMap logHashSno = new StableLogHashMap("stop");
        logHashSno.addSno("1.5").addStable("1").addInteractionId(interactId);
        logHashSno.put("method", method);
        // userClose is logged alongside the same start and cameraControlStart fields that
        // snoReceiveStart writes.
        logHashSno.put("userClose", String.valueOf(userClose));
        logHashSno.put("start", String.valueOf(open));
        logHashSno.put("cameraControlStart", String.valueOf(admin));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * APP生命周期
     *
     */
    public static void snoAPPonResume(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean open, boolean admin) {
        // onResume (1.6) and onPause (1.7) write identical fields and differ only in record name
        // and serial.
        StableLogHashMap logHashSno = new StableLogHashMap("onResume");
        logHashSno.addSno("1.6").addStable("1").addInteractionId(interactId);
        logHashSno.put("start", String.valueOf(open));
        logHashSno.put("cameraControlStart", String.valueOf(admin));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());

    }

    public static void snoAPPonPause(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean open, boolean admin) {

        StableLogHashMap logHashSno = new StableLogHashMap("onPause");
        logHashSno.addSno("1.7").addStable("1").addInteractionId(interactId);
        logHashSno.put("start", String.valueOf(open));
        logHashSno.put("cameraControlStart", String.valueOf(admin));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * 关闭 PhotoWall
     */
    public static void snoClosePager(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String tag, boolean admin) {

        StableLogHashMap logHashSno = new StableLogHashMap("closePager");
        logHashSno.addSno("1.8").addStable("1").addInteractionId(interactId);
        logHashSno.put("tag", tag);
        logHashSno.put("start", String.valueOf(admin));
        UmsAgentManager.umsAgentDebug(context, EVENT_ID, logHashSno.getData());
    }

    /**
     * Unlike the 1.x methods, this group writes eventtype and reports via liveAndBackDebug;
     * signalType carries the caller's eventType, while eventtype is always SNO_EVENT_TYPE.
     */
    public static void snoStart(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String eventType) {
        StableLogHashMap logHashSno = new StableLogHashMap("start");
        logHashSno.addSno("100.1").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        logHashSno.put("signalType", eventType);
        if (liveAndBackDebug != null) {
            // With a null liveAndBackDebug the record is built but never sent; this guard repeats
            // in every method below.
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    public static void snoShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashSno = new StableLogHashMap("show");
        logHashSno.addSno("100.2").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            // The show, receive and end-show records go out through umsAgentDebugPv rather than
            // umsAgentDebugInter.
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    public static void snoSubmit(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, boolean ex, String reqTime) {

        StableLogHashMap logHashSno = new StableLogHashMap("submit");
        logHashSno.addSno("100.3").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        logHashSno.put("reqTime", reqTime);
        // ex is attached through addEx rather than put, so its key and text form are decided by
        // StableLogHashMap.
        logHashSno.addEx(ex);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    public static void snoReceive(Context context, LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashSno = new StableLogHashMap("receive");
        logHashSno.addSno("100.4").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    /**
     * 结束 stop
     */
    public static void snoEnd(Context context, LiveAndBackDebug liveAndBackDebug, String interactId) {
        // End records use the 102.x serials, which keeps them apart from the 100.x records that
        // share their names.
        StableLogHashMap logHashSno = new StableLogHashMap("end");
        logHashSno.addSno("102.1").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    /**
     * 结束 展示
     */

    public static void snoEndShow(Context context, LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Reuses the record name show, the same as snoShow; only serial 102.2 distinguishes the
        // two.
        StableLogHashMap logHashSno = new StableLogHashMap("show");
        logHashSno.addSno("102.2").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugPv(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    public static void snoSubmit_4_1(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String answerTime, String answerType) {
        StableLogHashMap logHashSno = new StableLogHashMap("submit");
        // The 4.x records carry stable "2", while every other record here carries "1".
        logHashSno.addSno("4.1").addStable("2").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        // answerTime and answerType are passed through as the caller's strings, with no formatting
        // here.
        logHashSno.put("answerTime", answerTime);
        logHashSno.put("answerType", answerType);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    /**
     * Request record with no fields beyond the shared tags and eventtype.
     */
    public static void snoRequest_4_2(Context context, LiveAndBackDebug liveAndBackDebug, String interactId) {
        StableLogHashMap logHashSno = new StableLogHashMap("request");
        logHashSno.addSno("4.2").addStable("2").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }

    public static void snoResponse_5_1(Context context, LiveAndBackDebug liveAndBackDebug, String interactId, String result, String reqTime) {
        StableLogHashMap logHashSno = new StableLogHashMap("response");
        // Response records take result and reqTime as ready-made strings, unlike snoUploadTeacher,
        // which computes its reqTime itself.
        logHashSno.addSno("5.1").addStable("1").addInteractionId(interactId);
        logHashSno.put("eventtype", SNO_EVENT_TYPE);
        logHashSno.put("result", result);
        logHashSno.put("reqTime", reqTime);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(SNO_EVENT_ID, logHashSno.getData());
        }
    }
}
