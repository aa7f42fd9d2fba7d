/*
 * Builds notice payloads with type "528" for the teacher side and passes them to a
 * SendNoticeListener, either at once or after queueing. Each static builder makes a fresh
 * JSONObject holding the current user's id, a status code and a few fields, and its result can be
 * passed to send together with one of the TYPE_ tags. When isNowSend is true, send forwards the
 * payload and logs it. Otherwise send parks it in a waiting map keyed by tag, and sendAll later
 * pushes every parked entry through send and clears the map. That map is the only mutable state
 * and is created on the first queued message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送信息给教师端
 */
public class SendMsgToTeacher implements ISendMsgToTeacherAction {

    /**
     * Pending payloads keyed by tag; null until addWaitSendMsg first runs, and because the key is
     * the tag only the latest payload per tag survives.
     */
    private ArrayMap<String, JSONObject> mSendList;
    /**
     * Receives every outgoing payload; when it is null, send returns at once, so nothing is
     * forwarded or queued.
     */
    private SendNoticeListener mSendNoticeListener;
    /**
     * Each tag also serves as a log prefix: pushLog writes the tag followed by the JSON text,
     * which is why every constant ends in a colon.
     */
    public static final String TYPE_START_TIME = "发送入座时间给教师端：";
    public static final String TYPE_HAND_UP = "发送举手消息给教师端：";
    public static final String TYPE_PAGE_STATUS = "发送页面前台、后台状态给教师端：";
    public static final String TYPE_CAMERA_STATUS = "发送用户摄像头状态给教师端：";
    public static final String TYPE_YELLOW_STATUS = "发送封禁状态给教师端：";
    public static final String TYPE_GESTURE_INTERACTION = "互动动效识别通知教师端：";
    public static final String TYPE_RECEIVE_PRAISE = "客户端收到表扬通知教师端：";

    public SendMsgToTeacher(SendNoticeListener sendNoticeListener) {
        this.mSendNoticeListener = sendNoticeListener;
    }

    /**
     * 发送信息给教师端
     *
     * @param tag        消息类型，用作日志前缀
     * @param jsonObject 消息内容
     * @param isNowSend  true 立即发送，false 加入待发送列表
     */
    @Override
    public void send(String tag, JSONObject jsonObject, boolean isNowSend) {
        // An empty tag is refused even when queueing, since it would become the map key and log
        // prefix; a null payload or null listener likewise ends the call with nothing sent or
        // queued.
        if (mSendNoticeListener == null || TextUtils.isEmpty(tag) || jsonObject == null) {
            return;
        }
        if (isNowSend) {
            mSendNoticeListener.sendNoticeToTeacher(jsonObject);
            // The log line is written only after the listener call returns, so if that call
            // throws, the payload is not logged.
            pushLog(tag + jsonObject.toString());
        } else {
            addWaitSendMsg(tag, jsonObject);
        }
    }

    /**
     * 发送未发送成功的信息
     */
    @Override
    public void sendAll() {
        // Reports the pending count, or 0 when the map was never created.
        MajorTeacherLog.log("SendMsgToTeacher sendAll(). mSendList " + (mSendList != null ? mSendList.size() : 0));
        if (mSendList != null && mSendList.size() > 0) {
            // Replayed with isNowSend true so each entry goes straight to the listener and is
            // never put back into the map while it is being iterated. The loop follows ArrayMap's
            // key order, not the order messages were queued.
            for (Map.Entry<String, JSONObject> entry : mSendList.entrySet()) {
                send(entry.getKey(), entry.getValue(), true);
            }
            // Cleared after the loop, so each queued payload is handed over at most once,
            // including entries that send returned on.
            mSendList.clear();
        }
    }

    /**
     * Queues without checking the tag, the payload or the listener; put replaces any earlier
     * payload under the same tag, so two TYPE_CAMERA_STATUS calls leave only the second.
     */
    @Override
    public void addWaitSendMsg(String sendType, JSONObject jsonObject) {
        MajorTeacherLog.log("SendMsgToTeacher addWaitSendMsg(). sendType " + sendType + " , jsonObject = " + jsonObject);
        if (mSendList == null) {
            mSendList = new ArrayMap<>();
        }
        mSendList.put(sendType, jsonObject);
    }

    /**
     * The decision rests only on the connection flag passed in: true sends now, false queues.
     */
    @Override
    public boolean isNowSend(boolean ircConnect) {
        return ircConnect;
    }

    /**
     * 发送入座时间给教师端
     */
    public static JSONObject sendNoticeStartTime(String startTime) {
        // Every builder returns a new object per call, or null if building throws; a null result
        // passed to send is ignored there.
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so a null uid or user name leaves that key out instead of
            // failing.
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("status", 33);
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("name", VideoManyPeopleManger.getUserName());
            jsonObject.putOpt("startTime", startTime);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 发送举手给服务器
     *
     * @param network 网络状态
     *                <p>
     *                其中：
     *                type为固定值：528
     *                status为状态码：6
     *                name为用户姓名
     */
    public static JSONObject sendHandUpServer(int network) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("status", 6);
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("name", VideoManyPeopleManger.getUserName());
            // The network value is stored as the raw int the caller gives.
            jsonObject.putOpt("network", network);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 发送页面前台、后台状态给教师端
     * 状态码：34
     * action 1代表 不可见 2代表可见
     * <p>
     * type	528
     * id	用户id
     * status	34固定值
     * action  1代表 不可见 2代表可见
     */
    public static JSONObject sendNoticePageStatus(boolean roomVisibility) {
        if (roomVisibility) {
            return sendNoticeRoomGone();
        } else {
            return sendNoticeRoomVisible();
        }
    }

    private static JSONObject sendNoticeRoomGone() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 34);
            jsonObject.putOpt("action", 1);//不可见
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONObject sendNoticeRoomVisible() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 34);
            jsonObject.putOpt("action", 2);//可见
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 发送用户摄像头状态给教师端
     * 状态码：36
     */
    public static JSONObject sendNoticeCamera(boolean next) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 36);
            // The camera flag is written as a JSON boolean under action, whereas the page-status
            // notice uses the numbers 1 and 2 for action.
            jsonObject.putOpt("action", next);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 学生不合法封禁状态
     * 状态码：35
     * isforbidden
     */
    public static JSONObject sendNoticeIllegalBlocked(boolean next) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 35);
            jsonObject.putOpt("isforbidden", next);
            // fromType is always 1 in this notice.
            jsonObject.putOpt("fromType", 1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 互动动效识别通知教师端
     * 状态码：53
     * <p>
     * 其中：
     * type为固定值：528
     * status为状态码：53
     * kind为动效类型
     * animType为动效状态
     */
    public static JSONObject sendNoticeGestureInteraction(int kind, int animType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 53);
            // kind and animType are copied unchanged with no range check.
            jsonObject.putOpt("kind", kind);
            jsonObject.putOpt("animType", animType);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 客户端收到表扬通知教师端
     * 状态码：52
     * <p>
     * 其中：
     * type为固定值：528
     * id为当前用户id
     * status为状态码：52
     */
    public static JSONObject sendNoticeReceivePraise() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", "528");
            // Only type, id and status are sent, with no further fields.
            jsonObject.putOpt("id", VideoManyPeopleManger.getMyUid());
            jsonObject.putOpt("status", 52);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Used only for immediately sent messages; the queue methods log through MajorTeacherLog
     * directly.
     */
    private void pushLog(String msg) {
        MajorTeacherLog.log(msg);
    }
}
