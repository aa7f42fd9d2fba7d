/*
 * Queues student-side notices for the teacher end and builds their JSON bodies. A caller builds a
 * body with one of the static factories and passes it to send() with one of the TYPE_ labels.
 * While the connection flag is set, the body goes straight to the SendNoticeListener and is logged
 * with the label as prefix; otherwise it is cached under that label. Both setIrcConnect overloads
 * write the shared flag, but only the boolean one flushes the cache through sendAll(). Because the
 * cache is keyed by label, only the most recent body of each kind survives a disconnected period.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件名：SendMsgToTeacher<br>
 * 描述：给教师端发送的消息处理<br>
 * 所需参数：1.IRC连接状态；2.发送通知接口<br>
 * 处理规则：1.是否发送，根据IRC连接状态确定；2.重试操作，在IRC未连接时，会统一缓存该类的未发送消息，在IRC连接后进行批量发送<br>
 */
public class SendMsgToTeacher implements ISendMsgToTeacherAction {

    /**
     * 给老师端发送入座时间<br>
     * 备注：无
     */
    public static final String TYPE_START_TIME = "发送入座时间给教师端：";
    /**
     * 给老师端发送页面前台、后台状态<br>
     * 备注：无
     */
    public static final String TYPE_PAGE_STATUS = "发送页面前台、后台状态给教师端：";
    /**
     * 发送用户摄像头状态给教师端<br>
     * 备注：无
     */
    public static final String TYPE_CAMERA_STATUS = "发送用户摄像头状态给教师端：";
    /**
     * 发送封禁状态给教师端<br>
     * 备注：无
     */
    public static final String TYPE_YELLOW_STATUS = "发送封禁状态给教师端：";
    /**
     * 互动动效识别通知教师端<br>
     * 备注：无
     */
    public static final String TYPE_GESTURE_INTERACTION = "互动动效识别通知教师端：";

    /**
     * 发送举手消息给教师端<br>
     * 备注：无
     */
    public static final String TYPE_HAND_UP = "发送举手消息给教师端：";
    /**
     * 给老师发送私聊连麦是否接受的消息<br>
     * 备注：无
     */
    public static final String TYPE_SEND_PRIVATE_CALL_RESULT = "给老师发送私聊连麦是否接受的消息：";
    /**
     * 给老师端发送是否授予拍照权限的结果<br>
     * 备注：无
     */
    public static final String TYPE_SEND_PERMISSION_RESULT = "给教师端发送学生是否授予拍照权限的结果：";
    /**
     * 轻提醒接入<br>
     * 学生端对轻提醒的响应<br>
     * 备注：无
     */
    public static final String TYPE_RECEIVE_LIGHT_REMIND = "轻提醒相关 学生端对轻提醒的响应：";
    /**
     * 轻提醒接入<br>
     * 学生端回复教师端打开结果<br>
     * 备注：无
     */
    public static final String TYPE_TELL_TEACHER_OPEN_RESULT = "轻提醒相关 学生端回复教师端打开结果：";
    /**
     * 客户端收到表扬通知教师端<br>
     * 备注：无
     */
    public static final String TYPE_RECEIVE_PRAISE = "客户端收到表扬通知教师端：";
    /**
     * 给教师端发送已抢答IRC<br>
     * 备注：无
     */
    public static final String TYPE_SEND_QUICK_ANSWER_IRC = "给教师端发送已抢答IRC：";


    /**
     * 存储需要发送给教师端的消息<br>
     * 备注：key 为类型，根据类型去区分不同的消息内容；value 为对应的消息内容<br>
     */
    private ArrayMap<String, JSONObject> mSendList;
    /**
     * 标记：IRC连接状态<br>
     * 备注：可通过该接口，判断是否执行发送操作
     */
    private boolean isIrcConnect;
    /**
     * 发送IRC等接口<br>
     * 备注：有该接口来处理发送操作，与当前类功能上做分离
     */
    private SendNoticeListener mSendNoticeListener;


    /**
     * 构造<br>
     * 备注：初始化发送操作的接口；该接口为可执行发送操作的类和接口
     */
    public SendMsgToTeacher(SendNoticeListener sendNoticeListener) {
        // The listener is the only way out for messages; send() checks it for null first, so with
        // a null listener every message is dropped, and none is cached either.
        this.mSendNoticeListener = sendNoticeListener;
    }

    /**
     * 生命周期<br>
     * 备注：IRC连接回调，在回调中，记录该标记的状态；并执行缓存消息的发送操作
     */
    public void setIrcConnect(boolean ircConnect) {
        // The flag must be written before sendAll() runs, because sendAll() reads it; with false
        // the flush is skipped and the cache is left intact for a later true.
        isIrcConnect = ircConnect;
        // Flushes whatever was cached while the flag was false; with an empty or never-created
        // cache it only logs a count of 0.
        sendAll();
    }

    /**
     * 生命周期<br>
     * 备注：IRC连接回调，用户列表中存在教师（id 以 t_ 开头）时，标记为已连接
     */
    public void setIrcConnect(JSONObject userData) {
        // Only ever sets the flag to true and never flushes the cache, so queued bodies wait for
        // sendAll() or setIrcConnect(boolean). For users ["s_1","t_9"] the flag becomes true; for
        // ["s_1"], or when "users" is absent or not an array, the flag keeps its previous value.
        try {
            JSONArray users = userData.optJSONArray("users");
            if (users == null) {
                return;
            }
            // The loop does not stop at the first match, but later entries cannot reset the flag,
            // so one matching id anywhere in the array is enough.
            for (int i = 0; i < users.length(); i++) {
                // A JSONException raised while reading any entry ends the scan; whatever the flag
                // reached before that entry is kept.
                String id = users.getString(i);
                if (id != null && id.startsWith("t_")) {
                    isIrcConnect = true;
                }
            }
        } catch (JSONException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 发送单项消息<br>
     * 备注：该接口为外部调用该类的操作入口，将标记与消息内容传入；
     * 1.先判断接口实例对象、标记和消息内容是否存在；
     * 2.判断IRC连接状态，连接成功，执行发送操作；失败缓存该消息，等待连接成功，统一发送
     */
    @Override
    public void send(String sendType, JSONObject jsonObject) {
        // A null body, such as the null a factory below returns when building fails, or an empty
        // label, is discarded without being cached or logged.
        if (mSendNoticeListener == null || TextUtils.isEmpty(sendType) || jsonObject == null) {
            return;
        }
        // The label never enters the payload; it only serves as the log prefix here and as the
        // cache key in the else branch.
        if (isIrcConnect) {
            mSendNoticeListener.sendNoticeToTeacher(jsonObject);
            pushLog(sendType + jsonObject.toString());
        } else {
            // A second body with the same label before reconnection replaces the first: hand-up
            // sent twice while offline leaves one cached entry.
            addWaitSendMsg(sendType, jsonObject);
        }
    }

    /**
     * 发送等待发送的消息<br>
     * 备注：mSendList 在方法 addWaitSendMsg 首次缓存时初始化，同类型的消息只保留最新一条；
     * 根据标记 isIrcConnect 判断IRC是否连接成功；
     * 1.不成功，继续缓存消息，等待发送；
     * 2.成功，执行批量发送操作，并清空已发送的消息
     */
    @Override
    public void sendAll() {
        // The count is logged on every call, including calls that send nothing because the flag is
        // false.
        StudyRoomDebugLog.get().log("SendMsgToTeacher sendAll(). mSendList " + (mSendList != null ? mSendList.size() : 0));
        // The flag is checked before the loop, so each send() inside it takes the direct branch
        // and never calls addWaitSendMsg, which keeps the map from being modified while it is
        // iterated.
        if (mSendList != null && mSendList.size() > 0 && isIrcConnect) {
            // ArrayMap orders its entries by key hash rather than by insertion, so notices of
            // different kinds can go out in a different order from the one in which they were
            // queued.
            for (Map.Entry<String, JSONObject> entry : mSendList.entrySet()) {
                send(entry.getKey(), entry.getValue());
            }
            // Cleared once after the loop instead of per entry, which would alter the map during
            // iteration; entries are removed only after every send() call has returned.
            mSendList.clear();
        }
    }

    /**
     * 缓存等待发送的消息<br>
     * 备注：1.首次缓存时初始化 mSendList，同类型的消息只保留最新一条，等待IRC连接成功后，统一发送；
     * 2.会在 send() 发送操作中执行缓存操作
     */
    @Override
    public void addWaitSendMsg(String sendType, JSONObject jsonObject) {
        // The body is logged when queued and logged again with its label by send() when it is
        // flushed.
        StudyRoomDebugLog.get().log("SendMsgToTeacher addWaitSendMsg(). sendType " + sendType + " , jsonObject = " + jsonObject);
        // Created lazily, so the map is null until the first message is queued while disconnected,
        // and sendAll() allows for that.
        if (mSendList == null) {
            mSendList = new ArrayMap<>();
        }
        mSendList.put(sendType, jsonObject);
    }

    /**
     * Builds the seat-time notice: status 33 with the caller's uid, name and startTime. putOpt
     * skips a null value, so a null startTime leaves that key out instead of failing.
     */
    public static JSONObject sendNoticeStartTime(String startTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            // 发送给老师端入座时间
            jsonObject.putOpt("status", 33);
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("name", Util.getMyName());
            jsonObject.putOpt("startTime", startTime);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeStartTime error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeStartTime error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 举手(发送到服务端)
     */
    public static JSONObject sendHandUpServer(int networkQuality) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", String.valueOf(528));
            // Hand-up uses status 6 and carries the user's name, which the page and camera notices
            // do not.
            jsonObject.putOpt("status", 6);
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("name", Util.getMyName());
            // The network quality is stored as the int it was given, with no range check.
            jsonObject.putOpt("network", networkQuality);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendHandUpServer error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendHandUpServer error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 学生端发送页面前台、后台状态给教师端
     *
     * @param isBackground true 页面退后台 false 页面到前台
     */
    public static JSONObject sendNoticePageStatus(boolean isBackground) {
        // Both branches use status 34; only action tells them apart, with 1 for going to the
        // background and 2 for returning to the foreground.
        if (isBackground) {
            return sendNoticeRoomGone();
        } else {
            return sendNoticeRoomVisible();
        }
    }

    /**
     * 教室互动活动页退后台发送给老师端
     */
    private static JSONObject sendNoticeRoomGone() {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 34);
            // No name field here, unlike the seat-time and hand-up notices.
            jsonObject.putOpt("action", 1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomGone error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomGone error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 教室互动活动页回到前台发送给老师端
     */
    private static JSONObject sendNoticeRoomVisible() {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 34);
            jsonObject.putOpt("action", 2);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomVisible error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomVisible error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给老师端发送摄像头开关状态
     */
    public static JSONObject sendNoticeCamera(boolean isTurnOn) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 36);
            // The camera notice stores action as a JSON boolean, whereas the page-status notices
            // store it as the integers 1 and 2.
            jsonObject.putOpt("action", isTurnOn);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeCamera error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeCamera error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给老师端发送封禁状态
     */
    public static JSONObject sendNoticeIllegalBlocked(boolean isIllegalBlocked) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 35);
            // isforbidden is a boolean taken from the argument; fromType is always 1 in this
            // builder.
            jsonObject.putOpt("isforbidden", isIllegalBlocked);
            jsonObject.putOpt("fromType", 1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeIllegalBlocked error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeIllegalBlocked error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 互动动效识别通知教师端
     *
     * @param kind     识别类型
     * @param animtype 动效类型
     */
    public static JSONObject sendNoticeGestureInteraction(int kind, int animtype) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 53);
            // kind and animType are passed through unchanged and are not validated.
            jsonObject.putOpt("kind", kind);
            jsonObject.putOpt("animType", animtype);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeGestureInteraction error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeGestureInteraction error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 客户端收到表扬通知教师端
     */
    public static JSONObject sendNoticeReceivePraise() {
        try {
            JSONObject jsonObject = new JSONObject();
            // 教室互动内的消息类型
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            // The praise notice has only type, id and status 52, with no payload of its own.
            jsonObject.putOpt("status", 52);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeReceivePraise error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeReceivePraise error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给老师端发送是否授予拍照权限的结果
     */
    public static JSONObject sendGrantPermissionResponse(int kind, int accept, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses put rather than putOpt; put with a null value removes the key, so a null uid
            // leaves interactionid out, the same result putOpt would give.
            jsonObject.put("type", String.valueOf(528));
            jsonObject.put("status", 28);
            jsonObject.put("id", Util.getMyUid());
            jsonObject.put("kind", kind);
            jsonObject.put("accept", accept);
            jsonObject.put("interactionid", uid);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendGrantPermissionResponse error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendGrantPermissionResponse error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 轻提醒接入 学生端对轻提醒的响应
     *
     * @param kind   轻提醒类型
     * @param accept 是否同意
     * @param uid    interactionid，标识某次提醒
     */
    public static JSONObject sendLightRemindResponse(int kind, int accept, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", String.valueOf(528));
            // Same shape as sendGrantPermissionResponse; the receiver can tell the two apart only
            // by status, 30 here and 28 there.
            jsonObject.put("status", 30);
            jsonObject.put("id", Util.getMyUid());
            jsonObject.put("kind", kind);
            jsonObject.put("accept", accept);
            jsonObject.put("interactionid", uid);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendLightRemindResponse error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendLightRemindResponse error ： " + e.getMessage());
        }
        return null;
    }

    public static JSONObject sendPermissionResult(boolean mBussinessPermissionGrant, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", String.valueOf(528));
            jsonObject.put("status", 21);
            // Here id comes from the caller's uid argument, not from Util.getMyUid() as in the
            // other builders.
            jsonObject.put("id", uid);
            // The boolean is mapped to 1 when granted and -1 otherwise, not to 1 and 0 like the
            // private-call answer.
            jsonObject.put("permission_type", mBussinessPermissionGrant ? 1 : -1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPermissionResult error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPermissionResult error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给老师端发送私聊连麦是否接受的消息[1 接受，0 拒绝]
     *
     * @param isAccept true-接受 false-拒绝
     */
    public static JSONObject sendPrivateCallResultToTeacher(boolean isAccept) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", String.valueOf(528));
            jsonObject.put("status", 25);
            jsonObject.put("id", Util.getMyUid());
            // true becomes 1 and false becomes 0, matching the encoding given in the method's
            // documentation.
            jsonObject.put("accept", isAccept ? 1 : 0);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPrivateCallResultToTeacher error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPrivateCallResultToTeacher error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给教师端发送已抢答IRC
     */
    public static JSONObject sendQuickAnswerIrc() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("type", String.valueOf(528));
            // Status 16 with type and id only; no answer content is attached.
            jsonObject.putOpt("status", 16);
            jsonObject.putOpt("id", Util.getMyUid());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendQuickAnswerIrc error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendQuickAnswerIrc error ： " + e.getMessage());
        }
        return null;
    }


    /**
     * 日志<br>
     * 备注：无
     */
    private void pushLog(String msg) {
        // Called only on the direct-send path in send(); a queued body is logged instead by
        // addWaitSendMsg and then logged here once more when it is flushed.
        StudyRoomDebugLog.get().log(msg);
    }

}
