/*
 * Manages one class-group chat-room session on the ChatClient instance for a screen's lifetime and
 * forwards results to a ClassGroupMessageListener. onCreate initialises the client once; if chat
 * info with chatOpen == 1 was set earlier, it reports that info and logs in. The login nickname is
 * built from live type, plan id and student id, and the chat info's room id becomes the single
 * entry of roomIds. onLoginSuccess then joins roomIds, and the send, mute-status and leave calls
 * all act on that same list. Outgoing messages are built as JSON, sent through the room manager
 * and echoed locally to the listener. onDestroy leaves the rooms, removes the listeners, logs out
 * and uninitialises, so a later onCreate can start over.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

import android.content.Context;
import android.text.TextUtils;

import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.PMDefs;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ChatIMClientListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.ClassGroupMessageListener;
import com.evrirex.parentsmeeting.modules.personals.classgroup.listener.RoomIMChatListener;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupIMManager {

    /**
     * Login nickname, for example "s_2_100_55_1". It is used as the sender identity in outgoing
     * and local messages and is set to empty by onDestroy.
     */
    private String nickName;
    /**
     * Must be set through setChatInfo before onCreate. getChatInfo2, login and history requests
     * read it, and onDestroy clears it.
     */
    private ClassGroupChatInfoEntity chatInfo;

    /**
     * Room ids to join, leave and message. loginChatClient replaces its contents with exactly one
     * room id.
     */
    private List<String> roomIds = new ArrayList<String>();

    private ClassGroupBll classGroupBll;

    private Context mContext;

    private ChatClient mChatClient;

    /**
     * Guards initChatClient so repeated onCreate calls do not register the listeners twice.
     * onDestroy resets it.
     */
    private boolean chatIsInit = false;

    private ChatIMClientListener chatIMClientListener;

    private RoomIMChatListener roomIMChatListener;

    private MyUserInfoEntity myUserInfoEntity;

    /**
     * 消息监听
     */
    private ClassGroupMessageListener groupMessageListener;

    public ClassGroupIMManager(Context context, ClassGroupMessageListener messageListener) {
        this.mContext = context;
        classGroupBll = new ClassGroupBll(context);
        this.groupMessageListener = messageListener;
    }

    /**
     * Init must come first, because login uses mChatClient and myUserInfoEntity, which
     * initChatClient sets.
     */
    public void onCreate() {
        // 初始化连接
        initChatClient();
        // 获取聊天室信息
        getChatInfo2();
    }

    public void setChatInfo(ClassGroupChatInfoEntity info) {
        chatInfo = info;
    }

    public void getChatInfo2() {
        if (groupMessageListener != null) {
            // Only chatOpen == 1 leads to login. A null info or any other value reports failure,
            // and no connection is made.
            if (chatInfo != null && chatInfo.getChatOpen() == 1) {
                groupMessageListener.onClassChatInfoSuccess(chatInfo);
                // 登录连接
                loginChatClient();
            } else {
                groupMessageListener.onClassChatInfoFailed();
            }
        }
    }

    // 初始化聊天客户端
    private void initChatClient() {
        if (chatIsInit) {
            return;
        }
        // User info is captured once here and reused by login and by message sending, so it
        // reflects the user at init time.
        myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        chatIMClientListener = new ChatIMClientListener(groupMessageListener);
        roomIMChatListener = new RoomIMChatListener(mContext, groupMessageListener);

        mChatClient = ChatClient.getInstance();
        // The listener instances are kept in fields so onDestroy can remove exactly these
        // registrations.
        mChatClient.addListener(chatIMClientListener);
        mChatClient.getRoomManager().addListener(roomIMChatListener);

        String appid = myUserInfoEntity.getPsAppId();
        // The init result is only logged. chatIsInit becomes true whatever init returns, so
        // retrying init requires onDestroy first.
        int result = mChatClient.init(mContext.getApplicationContext(), 2);
        chatIsInit = true;
        XesLog.d("IMChat", "ChatClient init result = " + result + ", 磐石appid = " + appid);
    }

    private void loginChatClient() {
        if (chatInfo == null) {
            return;
        }
        String liveType = chatInfo.getLiveType();
        String liveId = chatInfo.getPlanId();
        String classId = chatInfo.getClassId();
        String orderId = chatInfo.getBusinessId();

        PMDefs.LiveInfo info = new PMDefs.LiveInfo();

        // This local holds chatInfo's room id, which is added to roomIds below. The login identity
        // is the nickName field.
        String nickname = chatInfo.getRoomId();

        // With liveType "2", planId "100" and stuId "55", the nickname becomes "s_2_100_55_1";
        // liveType "3" gives "s_3_100_55_1".
        if ("2".equals(liveType)) {
            nickName = "s_2";
        } else if ("3".equals(liveType)) {
            nickName = "s_3";
        }
        nickName = nickName + "_" + liveId;
        nickName = nickName + "_" + myUserInfoEntity.getStuId();
        nickName = nickName + "_1";
        info.nickname = nickName;
        info.liveId = liveId;
        info.classId = classId;
        info.businessId = orderId;

        // The live info is set before login() is called.
        mChatClient.setLiveInfo(info);

        String psimuid = myUserInfoEntity.getPsimId();
        String psimpwd = myUserInfoEntity.getPsimPwd();
        XesLog.d("IMChat", "磐石id = " + psimuid + ", 磐石密码 = " + psimuid);
        // login's return value is only logged. Joining the room waits until onLoginSuccess is
        // called.
        XesLog.d("IMChat", "ChatClient login = " + mChatClient.login(psimuid, psimpwd));
        // The list is cleared rather than replaced, so a caller holding the list from getRoomIds
        // sees the new room.
        if (roomIds == null) {
            roomIds = new ArrayList<String>();
        } else {
            roomIds.clear();
        }
        roomIds.add(nickname);
    }

    // Activity销毁时使用
    public void onDestroy() {
        if (mChatClient != null) {
            nickName = "";
            chatInfo = null;
            // 当离开聊天室时，先leaveChatRooms()
            if (roomIds != null && roomIds.size() > 0 && mChatClient.getRoomManager() != null) {
                mChatClient.getRoomManager().leaveChatRooms(roomIds);
            }
            if (roomIMChatListener != null && mChatClient.getRoomManager() != null) {
                mChatClient.getRoomManager().removeListener(roomIMChatListener);
                roomIMChatListener = null;
            }
            if (chatIMClientListener != null) {
                mChatClient.removeListener(chatIMClientListener);
                chatIMClientListener = null;
            }
            mChatClient.logout("onDestroy");
            // Uninitialising and resetting chatIsInit let a later onCreate run initChatClient
            // again.
            mChatClient.unInit();
            chatIsInit = false;
            XesLog.d("IMChat", "IRC 退出");
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the rooms that are
     * joined, left and messaged.
     */
    public List<String> getRoomIds() {
        if (roomIds == null) {
            roomIds = new ArrayList<String>();
        }
        return roomIds;
    }

    /**
     * Returns 0 when the client listener is absent, that is, before init or after onDestroy.
     */
    public int getNetStatus() {
        if (chatIMClientListener != null) {
            return chatIMClientListener.getNetStatus();
        }
        return 0;
    }

    public String getNickName() {
        if (nickName == null) {
            nickName = "";
        }
        return nickName;
    }

    /**
     * Drops the last "_" segment and checks whether the message nickname contains the rest as a
     * whole segment. For example, "s_2_100_55_1" matches any nickname containing "s_2_100_55_" or
     * ending with "s_2_100_55". Empty input returns false.
     */
    public boolean studentIsOwn(String messageNickName) {
        if (TextUtils.isEmpty(messageNickName)) {
            return false;
        }
        int beginIndex = nickName.lastIndexOf("_");
        if (beginIndex < 0) {
            return false;
        }
        String nickNamePre = nickName.substring(0, beginIndex);
        if (!TextUtils.isEmpty(nickNamePre)) {
            // Using contains lets the "Android_" prefix that sendRoomMessage puts on from still
            // match. The trailing "_" keeps the prefix "s_2_100_5" from matching "s_2_100_55_1".
            return messageNickName.contains(nickNamePre + "_") || messageNickName.endsWith(nickNamePre);
        }
        return false;
    }

    /**
     * 登录成功开始进入直播间，如果需要重新进入直播间（网络中断），需要重新调用本方法
     */
    public void onLoginSuccess() {
        if (roomIds == null) {
            roomIds = new ArrayList<String>();
        }
        // Uses mChatClient directly, so initChatClient must already have run. Calling it again
        // re-joins every id in roomIds.
        mChatClient.getRoomManager().joinChatRooms(roomIds);
    }

    /**
     * 获取聊天室禁言状态，没有聊天室时返回-1
     */
    public int getRoomMuteStatus() {
        if (roomIds == null || roomIds.size() == 0) {
            return -1;
        }
        int result = mChatClient.getRoomManager().getRoomMuteStatus(roomIds);
        XesLog.d("IMChat", "聊天室禁言状态 " + result);
        return result;
    }

    public void sendRoomMessage(String content) {
        // A null or empty input returns silently, while whitespace-only input shows a toast. For
        // example, "  hi " is sent as "hi".
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = content.trim();
        if (TextUtils.isEmpty(content)) {
            XesToastUtils.showToast("发送内容不能为空");
            return;
        }

        try {
            JSONObject roomMessageObj = new JSONObject();
            roomMessageObj.put("type", 130);

            String realName = myUserInfoEntity.getRealName();
            // The real name is preferred, with the user's nickname as the fallback.
            roomMessageObj.put("name", TextUtils.isEmpty(realName) ? myUserInfoEntity.getNickName() : realName);
            roomMessageObj.put("path", myUserInfoEntity.getHeadImg());
            roomMessageObj.put("msg", content);
            roomMessageObj.put("chat_type", "class");
            // to and from are set only when a room is known. from is "Android_" plus the login
            // nickname, for example "Android_s_2_100_55_1".
            if (roomIds != null && roomIds.size() > 0) {
                roomMessageObj.put("to", roomIds.get(0));
                roomMessageObj.put("from", "Android_" + nickName);
            }
            if (roomIds == null) {
                roomIds = new ArrayList<String>();
            }
            // The send result is only logged. The local echo with type 1003 follows regardless, so
            // the sender's own message is shown even if sending returned false.
            boolean result = mChatClient.getRoomManager().sendRoomMessage(roomIds, roomMessageObj.toString(), 99);
            XesLog.d("IMChat", "发送priority消息结果 = " + result);
            sendMessageLocal(roomMessageObj, 1003);
        } catch (Exception e) {
            XesLog.d("IMChat", "发送priority消息结果异常" + e.getMessage());
        }

    }

    /**
     * IRC连接的时候，应该插入一条系统消息"服务器连接成功"
     */
    public void sendLocalConnectMessage(String content) {
        // Builds a message labelled with SYSTEM_LABEL but passes localType 1002, which
        // sendMessageLocal drops before reaching the listener.
        try {
            JSONObject roomMessageObj = new JSONObject();
            roomMessageObj.put("type", 130);
            roomMessageObj.put("name", SYSTEM_LABEL);
            roomMessageObj.put("msg", content);
            roomMessageObj.put("chat_type", "class");
            XesLog.d("IMChat", "发送本地连接消息");
            sendMessageLocal(roomMessageObj, 1002);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 本地显示消息
     */
    private void sendMessageLocal(JSONObject roomMessageObj, int localType) {
        // With no listener, nothing happens for any type.
        if (groupMessageListener != null) {
            if (localType == 1002) {
                // 连接状态消息不显示
                return;
            }
            ClassGroupMessageEntity entity = new ClassGroupMessageEntity();
            // optInt and optString turn absent keys into 0 or an empty string. A message built
            // with no known room therefore carries an empty to and from.
            entity.setType(roomMessageObj.optInt("type"));
            entity.setName(roomMessageObj.optString("name"));
            entity.setPath(roomMessageObj.optString("path"));
            entity.setMsg(roomMessageObj.optString("msg"));
            entity.setFrom(roomMessageObj.optString("from"));
            entity.setTo(roomMessageObj.optString("to"));
            entity.setState(roomMessageObj.optInt("state"));
            // Stamps the current login nickName, not the message's from value.
            entity.setNickname(nickName);
            entity.setLocalType(localType);
            groupMessageListener.onClassGroupMessage(entity);
        }
    }

    public void sendMessageNotice() {

    }

    public void sendTestMessageTeacher() {
        // Sends a type 2001 message carrying the closed-room tip. Its from is "Android_" plus the
        // room id rather than the nickname. The result is only logged and nothing is echoed
        // locally.
        try {
            JSONObject roomMessageObj = new JSONObject();
            roomMessageObj.put("type", 2001);
            String realName = myUserInfoEntity.getRealName();
            roomMessageObj.put("name", TextUtils.isEmpty(realName) ? myUserInfoEntity.getNickName() : realName);
            roomMessageObj.put("msg", TEACHER_CLOSE_ROOM_TIPS);
            if (roomIds != null && roomIds.size() > 0) {
                roomMessageObj.put("to", roomIds.get(0));
                roomMessageObj.put("from", "Android_" + roomIds.get(0));

            }
            roomMessageObj.put("chat_type", "class");
            if (roomIds == null) {
                roomIds = new ArrayList<String>();
            }
            boolean result = mChatClient.getRoomManager().sendRoomMessage(roomIds, roomMessageObj.toString(), 1);
            XesLog.d("IMChat", "发送notice消息结果 = " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests history for the current chat info through ClassGroupBll, which reports to
     * groupMessageListener. It does nothing before setChatInfo or after onDestroy, and passes
     * limitedTime through unchanged.
     */
    public void getRoomHistoryMessages(long limitedTime) {
        if (chatInfo == null) {
            return;
        }
        // 直播类型
        String liveType = chatInfo.getLiveType();
        String liveId = chatInfo.getPlanId();
        String classId = chatInfo.getClassId();
        String orderId = chatInfo.getBusinessId();
        String courseId = chatInfo.getRoomId();
        // The user id argument is the user's PsAppId, the same value logged at init.
        String userId = myUserInfoEntity.getPsAppId();

        classGroupBll.chatV3GetRoomHistoryMessage(classId, userId, liveId, orderId, courseId, limitedTime,
                groupMessageListener);
    }

    /**
     * 系统消息"正在连接服务器"
     */
    public static final String SERVICE_CONNECT_LOADING = "服务器连接中";
    /**
     * 系统消息"服务连接失败"
     */
    public static final String SERVICE_CONNECT_FAILED = "服务器连接失败";
    /**
     * 系统消息"服务连接成功"
     */
    public static final String SERVICE_CONNECT_SUCCESS = "服务器连接成功";

    /**
     * SYSTEM_LABEL names the sender of local connection messages. WELCOME_DISCUSSION takes one
     * string argument through %1$s.
     */
    public static final String SYSTEM_LABEL = "系统";
    public static final String TEACHER_LABEL = "班主任";
    public static final String SAY_SOMETHING = "我来说点吧";
    public static final String FORBIDDEN_WORDS_LOADING = "禁言中";
    public static final String WELCOME_DISCUSSION = "欢迎%1$s进入学习讨论区";
    public static final String TEACHER_CLOSE_ROOM_TIPS = "当前讨论区还未开放啦\n如果大家想讨论可以私下联系我哦~";
    public static final String INPUT_MORE_120 = "最多输入120个字";

}
