/*
 * Connects a live classroom to a shared chat SDK client. It initializes the client and logs in,
 * joins the configured rooms once the first login succeeds, and turns room, peer and connection
 * callbacks into JSON messages dispatched through the live controller provider. The three inner
 * listeners are registered in initController and carry all inbound traffic. Outbound sends store
 * each text under the pre-message id read back from the send call, so the matching send-response
 * callback can log it. Network status callbacks track outage times, connect and disconnect
 * counters and a delayed warning, and defaultlog supplies the common fields of every analytics
 * log.
 */
package com.evrirex.base.live.framework.irc;

import android.content.Context;
import android.text.TextUtils;

import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IChatClientListener;
import com.tal100.chatsdk.IPeerChatListener;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;
import com.evrirex.base.live.framework.interfaces.ILiveControllerProvider;
import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.entity.BinaryMessageInfo;
import com.evrirex.base.live.framework.irc.entity.IrcInitEntity;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.base.live.framework.live.log.EnterLiveRoomController;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IrcController implements IircControllerProvider {
    String TAG = "IrcControllerLog";
    /**
     * IRC 数据存放地址
     */
    private static final String IRC_DATA_PATH = "irc" + File.pathSeparator + "workspace";
    /**
     * Event name passed as the first argument to every log2SnoSys call; defaultlog also stores it
     * under "eventid" in each map.
     */
    private final String eventid = "IRCMessage";
    /**
     * 是否是第一次登录
     */
    private boolean mIsFirstLogin = true;
    /**
     * 是否已经销毁
     */
    private boolean hasDestroy;
    /**
     * 数据存放目录
     */
    private File mWorkSpaceDir;
    /**
     * 房间号,集合
     */
    private List<String> mRoomids;


    /**
     * Process-wide instance from ChatClient.getInstance(). It is null before initController and
     * after onDestroy, and the send and request methods check for that.
     */
    private ChatClient mChatClient;
    IrcChatClientListener mIrcChatClientListener;
    IrcRoomChatListener mIrcRoomChatListener;
    IrcPeerChatListener mIrcPeerChatListener;
    /**
     * Built once in the constructor, handed to setLiveInfo before each login, and its nickname
     * goes into every log map.
     */
    private PMDefs.LiveInfo mLiveInfo;
    /**
     * Random per controller instance and logged as traceId, so all events from one controller can
     * be grouped together.
     */
    private UUID mSid = UUID.randomUUID();
    /**
     * Selects the login and join overloads and the branch taken in onRecvRoomUserList; logged as
     * roomUserMode "0" when true and "1" when false.
     */
    private boolean mAlluser;
    /**
     * Server time captured in initController and reported again in the destroy log.
     */
    private long startTime;
    /**
     * Wall-clock time of the last connected status (4). A value of 0 means no connection has
     * happened yet, which uploadDisconnectTime uses to choose the total duration.
     */
    private long connectTime;
    /**
     * Wall-clock time of the first disconnect status in the current outage; later disconnect
     * statuses in the same outage do not move it.
     */
    private long disconnectTime;
    /**
     * True from the first disconnect status until the next connected status; it limits
     * recordDisconnect to one timestamp and one warning per outage.
     */
    private boolean hasDisconnect;
    private final String MSG_FROM_SYS = "sys";
    /**
     * Logged before it is incremented on status 4, so the first connection is logged with 0;
     * onLoginResponse logs its current value too.
     */
    private int mConnectCount;
    /**
     * Incremented on each of the disconnect statuses 0, 1, 2 and 5, including repeats within one
     * outage.
     */
    private int mDisconnectCount;
    /**
     * 60 * 1000 = 60,000 ms. The warning fires only if no connected status arrives within a minute
     * of the first disconnect.
     */
    private final int warnDelayTime = 60 * 1000;
    /**
     * Text label of the last status handled by the switch in onNetStatusChanged; the delayed
     * warning includes it.
     */
    private String mNetStatus = "";
    private Context mContext;
    /**
     * Decides whether "f_" users are stored as the counselor id or the playback counselor id, and
     * is passed to the connect-change log.
     */
    private boolean mIsPlayback;
    /**
     * 是否已收到完整的用户列表
     */
    private boolean onUserList = false;

    IrcInitEntity mEntity;
    /**
     * Set when a "t_" user is seen in a join notice or a user list; nothing in this class sets it
     * back to false. When true, one is subtracted from the counts built here.
     */
    private boolean isTeacherOnline;
    /**
     * Set only in live mode when an "f_" user appears in a user list; like the teacher flag it is
     * never reset here and takes one more off each count.
     */
    private boolean isFTeacherOnline;
    /**
     * Defaults to true unless the remote config key "ircLogOpen" is present. When false,
     * info-priority room and peer messages are still dispatched but not logged.
     */
    private boolean mPZLogOpen = true;

    /**
     * One-element array passed to the room send call; index 0 is read after the call and used as
     * the key under which the sent text is stored.
     */
    private long[] roomPreMsgId = {0};
    /**
     * Same role as roomPreMsgId, for peer sends.
     */
    private long[] peerPreMsgId = {0};
    /**
     * Maps a pre-message id to the room text sent under it; an entry is removed when the matching
     * send response arrives.
     */
    private HashMap<Long, String> roomMsgMap = new HashMap<>();

    /**
     * Same mapping for peer sends, drained by onSendPeerMessageResponse.
     */
    private HashMap<Long, String> peerMsgMap = new HashMap<>();
    /**
     * True at start and after every disconnect status. It is stamped as local_init_topic on room
     * data updates and cleared after the first update batch, so receivers can tell the first
     * values after a (re)connect from later changes.
     */
    private boolean isInitTopic = true;
    /**
     * Mirrors the last network status (only 4 sets it true) and is pushed to the provider at the
     * end of onNetStatusChanged.
     */
    private boolean isConnected;

    ILiveControllerProvider mLiveControllerProvider;

    /**
     * Copies the entity's room ids, user mode and identity into fields and stores the context and
     * provider. The SDK is not touched here; initController must be called to connect.
     */
    public IrcController(Context context, ILiveControllerProvider liveControllerProvider, IrcInitEntity entity, boolean isPlayback) {
        this.mEntity = entity;
        mRoomids = entity.getRoomIds();
        mAlluser = entity.isAlluser();
        mIsPlayback = isPlayback;
        this.mLiveControllerProvider = liveControllerProvider;
        initLiveinfo(entity);
        mContext = context;
        // A null config result leaves the default true in place; any Boolean value overrides it.
        Boolean ircLogOpen = PzcenterBll.getInstance().getObjectConfigure("ircLogOpen", Boolean.class);
        if (null != ircLogOpen) {
            mPZLogOpen = ircLogOpen;
        }
    }

    /**
     * Copies nickname, live id, class id and business id into the SDK's live info object, which
     * login later passes to setLiveInfo.
     */
    private void initLiveinfo(IrcInitEntity entity) {
        mLiveInfo = new PMDefs.LiveInfo();
        mLiveInfo.nickname = entity.getNickname();
        mLiveInfo.liveId = entity.getLiveId();
        mLiveInfo.classId = entity.getClassId();
        mLiveInfo.businessId = entity.getBusinessId();
    }

    /**
     * Registers the three listeners on the client, room manager and peer manager before initSDK
     * and login, so they are in place when the login response and status callbacks come back. The
     * room join itself happens later, in onLoginResponse.
     */
    public void initController() {
        mChatClient = ChatClient.getInstance();
        mIrcChatClientListener = new IrcChatClientListener();
        mIrcRoomChatListener = new IrcRoomChatListener();
        mIrcPeerChatListener = new IrcPeerChatListener();
        mChatClient.addListener(mIrcChatClientListener);
        mChatClient.getRoomManager().addListener(mIrcRoomChatListener);
        mChatClient.getPeerManager().addListener(mIrcPeerChatListener);

        // Server time at the start of the connection, later reported in the destroy log.
        startTime = mLiveControllerProvider.getDataStorage().getRoomData().getServeNowTime();
        EnterLiveRoomController.getInstance().addIrcConnectStartLog();
        // The init code is only passed on to login for logging; login runs whatever init returned.
        int initCode = initSDK();
        login(initCode);
    }


    /**
     * Because the client is a shared singleton, any previous session is logged out and
     * uninitialized first, then the client is initialized again with the application context.
     * Returns the SDK init code; 0 is logged as success.
     */
    private int initSDK() {
        mChatClient.logout("logout last");
        mChatClient.unInit();
        int ret = mChatClient.init(ContextManager.getApplication(), 2);
        XesLog.dt(TAG, "initCode = " + ret);
        return ret;
    }

    /**
     * Sets the live info, logs in with the entity's id and key, and writes one "ircInit" log.
     * Returns the login call's code, but success of the session is only known when onLoginResponse
     * arrives.
     */
    private int login(int initCode) {
        int infoCode = mChatClient.setLiveInfo(mLiveInfo);
        XesLog.dt(TAG, "infoCode = " + infoCode);
        int loginCode;
        String psimId = mEntity.getPsimId();
        String psimKey = mEntity.getPsimKey();
        if (mAlluser) {
            loginCode = mChatClient.login(psimId, psimKey);
        } else {
            loginCode = mChatClient.login(psimId, psimKey, true, 1);
        }
        XesLog.dt(TAG, "loginCode = " + loginCode);
        // For example, initCode 0 and loginCode 5 log initSDKState "success" and initLoginState
        // "fail": only 0 counts as success for each code.
        Map<String, String> map = defaultlog();
        map.put("type", "ircInit");
        map.put("initCode", initCode + "");
        map.put("initSDKState", initCode == 0 ? "success" : "fail");
        map.put("loginCode", loginCode + "");
        map.put("initLoginState", loginCode == 0 ? "success" : "fail");
        map.put("infoCode", infoCode + "");
        map.put("classId", mLiveInfo.classId);
        map.put("businessId", mLiveInfo.businessId);
        map.put("roomUserMode", mAlluser ? "0" : "1");
        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        return loginCode;
    }


    /**
     * Does nothing when the client is null. Results come back in
     * onGetRoomHistoryBinaryMessagesResponse and are dispatched as a history BinaryMessage.
     */
    @Override
    public void requestHistoryBinaryMessage(String key, long keyMsgId, boolean desc, int count) {
        if (mChatClient != null) {
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(key, keyMsgId, desc, count);
        }
    }

    @Override
    public void requestHistoryBinaryMessage(String key, long keyMsgId, boolean desc) {
        if (mChatClient != null) {
            mChatClient.getRoomManager().getRoomHistoryBinaryMessages(key, keyMsgId, desc);
        }
    }

    /**
     * The callback list is owned by the provider; this class only adds to it and removes from it.
     */
    @Override
    public void addBinaryMessageCallback(BinaryMessageCallback callback) {
        mLiveControllerProvider.getBinaryCallbackList().add(callback);
    }

    @Override
    public void removeBinaryMessageCallback(BinaryMessageCallback callback) {
        List<BinaryMessageCallback> callbacks = mLiveControllerProvider.getBinaryCallbackList();
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Returns -1 when there is no client, otherwise the SDK's return code. The data itself arrives
     * later in onGetRoomDataResponse, which dispatches all values in one map.
     */
    public int requestAllRoomData(String roomId) {
        long[] seq = new long[0];
        int ret = -1;
        if (mChatClient != null) {
            ret = mChatClient.getRoomManager().getAllRoomData(roomId, seq);
        }
        return ret;
    }

    /**
     * Like requestAllRoomData, but only for the given keys; the answer comes through the same
     * onGetRoomDataResponse callback.
     */
    public int requestRoomData(String roomId, List<String> keys) {
        long[] seq = new long[0];
        int ret = -1;
        if (mChatClient != null) {
            ret = mChatClient.getRoomManager().getRoomData(roomId, keys, seq);
        }
        return ret;
    }

    /**
     * Chooses the target rooms: with rooms [A] any roomId sends to [A]; with rooms [A, B] a null
     * roomId sends to both and "B" sends to [B] only. Uses private priority and returns true only
     * when the SDK code is 0.
     */
    @Override
    public boolean sendMessage(String roomId, String message) {
        List<String> ids = new ArrayList<>();
        int code = -1;
        if (mRoomids.size() == 1 || roomId == null) {
            ids = mRoomids;
        } else {
            ids.add(roomId);
        }
        XesLog.dt(TAG, "sendMessage，roomIds = " + JsonUtil.toJson(ids)
                + "，message = " + message);
        if (mChatClient != null) {
            code = mChatClient.getRoomManager().sendRoomMessage(ids, message,
                    MessagePriority.MSG_PRIORITY_PRI, roomPreMsgId);
        }
        // Keyed by the id read back from roomPreMsgId, so onSendRoomMessageResp can put the text
        // into its log.
        roomMsgMap.put(roomPreMsgId[0], message);
        return code == 0;
    }

    /**
     * Wraps each nickname in a PsIdEntity with an empty second field and sends one message to all
     * of them. Returns true only for SDK code 0, and -1 (false) when there is no client.
     */
    @Override
    public boolean sendPeerMessage(String[] nicknames, String content, int msgPriority) {
        XesLog.dt(TAG, "sendPeerMessage，nicknames = " + JsonUtil.toJson(nicknames)
                + "，content = " + content);
        int code = -1;
        List<PMDefs.PsIdEntity> list = new ArrayList<>();
        for (String nickName : nicknames) {
            PMDefs.PsIdEntity participant = new PMDefs.PsIdEntity(nickName, "");
            list.add(participant);
        }
        if (mChatClient != null) {
            code = mChatClient.getPeerManager().sendPeerMessage(list, content, msgPriority,
                    peerPreMsgId);
        }
        // Saved for onSendPeerMessageResponse, which logs the text and removes the entry.
        peerMsgMap.put(peerPreMsgId[0], content);
        return code == 0;
    }

    /**
     * Single-recipient form of the array overload.
     */
    @Override
    public boolean sendPeerMessage(String nickname, String content, int msgPriority) {
        return sendPeerMessage(new String[]{nickname}, content, msgPriority);
    }

    /**
     * Sends at notice priority to the teacher id held in room data; that id is updated here
     * whenever a "t_" user joins or appears in a user list.
     */
    @Override
    public boolean sendNoticeToMain(String message) {
        return sendPeerMessage(mLiveControllerProvider.getDataStorage().getRoomData().getTeacherIrcId(), message,
                MessagePriority.MSG_PRIORITY_NOTICE);
    }

    /**
     * Target is the counselor id, which live-mode user lists set from "f_" users.
     */
    @Override
    public boolean sendNoticeToCounselor(String message) {
        return sendPeerMessage(mLiveControllerProvider.getDataStorage().getRoomData().getCounselorIrcId(), message,
                MessagePriority.MSG_PRIORITY_NOTICE);
    }

    /**
     * Target is the playback counselor id, which user lists set from "f_" users when mIsPlayback
     * is true.
     */
    @Override
    public boolean sendNoticeToPlaybackCounselor(String message) {
        return sendPeerMessage(mLiveControllerProvider.getDataStorage().getRoomData().getCounselorPlaybackIrcId(), message,
                MessagePriority.MSG_PRIORITY_NOTICE);
    }

    /**
     * Bypasses the SDK and feeds the message straight into the provider's dispatch, so message
     * handlers can be exercised without a server.
     */
    @Override
    public void testDispatchIrcMessage(String ircType, String ircMessage, String from) {
        mLiveControllerProvider.dispatchIrcMessage(ircType, ircMessage, from);
    }


    /**
     * Synchronized together with hasDestroy, so teardown runs once even if called from a kick-out
     * callback and from the host. If the client was never created, the singleton is fetched only
     * so it can be uninitialized. Afterwards the client field is null, so sends and requests do
     * nothing.
     */
    public synchronized void onDestroy() {
        if (hasDestroy) {
            return;
        }
        hasDestroy = true;
        // Cancelled first so the disconnect warning cannot fire after teardown.
        LiveMainHandler.removeCallbacks(warnRunable);
        if (mChatClient == null) {
            mChatClient = ChatClient.getInstance();
        } else {
            // Passing true writes a duration log even when no outage is open. Rooms are then left
            // before logout, and the listeners are removed before unInit.
            uploadDisconnectTime(true);
            if (mRoomids != null && !mRoomids.isEmpty()) {
                mChatClient.getRoomManager().leaveChatRooms(mRoomids);
            }
            mChatClient.logout("destory");
            mChatClient.getPeerManager().removeListener(mIrcPeerChatListener);
            mChatClient.getRoomManager().removeListener(mIrcRoomChatListener);
            mChatClient.removeListener(mIrcChatClientListener);
        }
        int code = mChatClient.unInit();
        mChatClient = null;
        Map<String, String> map = defaultlog();
        map.put("type", "ircDestroy");
        map.put("code", code + "");
        map.put("startTime", startTime + "");
        // The destroy log carries the unInit return code and the start time captured in
        // initController.
        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        XesLog.dt(TAG, "onDestroy");
    }


    /**
     * Only the first disconnect of an outage stamps disconnectTime and posts the warning; repeated
     * statuses 0, 1, 2 or 5 before a reconnect neither reset the clock nor post a second runnable.
     */
    private void recordDisconnect() {
        if (!hasDisconnect) {
            hasDisconnect = true;
            disconnectTime = System.currentTimeMillis();
            LiveMainHandler.postDelayed(warnRunable, warnDelayTime);
        }
    }

    /**
     * Posted on the main handler by recordDisconnect and removed on status 4 or in onDestroy, so
     * it runs only after a full minute without reconnecting.
     */
    Runnable warnRunable = new Runnable() {
        @Override
        public void run() {
            UmsAgentManager.warningLog("livenew_irc_connect_fail", "irc网络已断开" + " netStatus = " + mNetStatus);
        }
    };

    /**
     * Example: connected at 0 ms, first disconnect at 10,000, reconnected at 13,000 gives
     * disconnectDuration 3000 and totalDuration 13,000, measured from the previous connectTime.
     * Called with false on reconnect, when it logs only if an outage is open, and with true from
     * onDestroy, when it always logs.
     */
    private void uploadDisconnectTime(boolean destory) {
        if (hasDisconnect) {
            Map<String, String> map = defaultlog();
            map.put("type", "disconnectTime");
            long disconnectTimeTmp = System.currentTimeMillis() - disconnectTime;
            long totalTime;
            // With no earlier connection the total equals the outage length itself.
            if (connectTime == 0) {
                totalTime = disconnectTimeTmp;
            } else {
                totalTime = System.currentTimeMillis() - connectTime;
            }
            map.put("disconnectDuration", disconnectTimeTmp + "");
            map.put("totalDuration", totalTime + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        } else if (destory) {
            Map<String, String> map = defaultlog();
            map.put("type", "disconnectTime");
            long disconnectTimeTmp = 0;
            long totalTime;
            if (connectTime != 0) {
                totalTime = System.currentTimeMillis() - connectTime;
            } else {
                if (disconnectTime != 0) {
                    disconnectTimeTmp = System.currentTimeMillis() - disconnectTime;
                }
                totalTime = disconnectTimeTmp;
            }
            map.put("disconnectDuration", disconnectTimeTmp + "");
            map.put("totalDuration", totalTime + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }
    }

    /**
     * 统一日志上传字段
     */
    private Map<String, String> defaultlog() {
        final Map<String, String> map = new HashMap<>();
        map.put("eventid", eventid);
        map.put("traceId", mSid.toString());
        map.put("nickname", mLiveInfo.nickname);
        map.put("timeStamp", mLiveControllerProvider.getDataStorage().getRoomData().getServeNowTime() + "");
        map.put("userId", mLiveControllerProvider.getDataStorage().getUserInfo().getId());
        map.put("liveId", mLiveControllerProvider.getDataStorage().getPlanInfo().getId());
        map.put("devicename", DeviceInfo.getDeviceName());
        // One room gives the key "roomId". Rooms [A, B, C] give "roomId" = A, "roomId1" = B and
        // "roomId2" = C.
        for (int i = 0; i < mRoomids.size(); i++) {
            if (mRoomids.size() == 1) {
                map.put("roomId", mRoomids.get(i));
            } else {
                map.put("roomId" + (i == 0 ? "" : i), mRoomids.get(i));
            }
        }
        map.put("platform", "android");
        map.put("clientIp", IpAddressUtil.USER_IP);
        return map;
    }


    /**
     * Handles room events. The join, leave, user-list and binary-message callbacks first drop
     * events from the public room through needIntercept; the other callbacks handle every room.
     */
    class IrcRoomChatListener extends IRoomChatListener {
        /**
         * Collects users from chunks with code 52 until the chunk with code 53 arrives, then is
         * processed and cleared.
         */
        private List<PMDefs.PsIdEntity> userLists;

        @Override
        public void onJoinRoomResponse(PMDefs.JoinRoomResp joinRoomResp) {
            if (needIntercept(joinRoomResp.roomId)) {
                return;
            }
            mLiveControllerProvider.setIrcConnectedStatus(true);
            JSONObject jsonObject = new JSONObject();
            try {
                // Every locally built message in this class uses sendTime -1, while peer messages
                // carry the message's own timestamp.
                jsonObject.put("sendTime", -1);
                jsonObject.put("roomId", joinRoomResp.roomId);
                jsonObject.put("onJoin", joinRoomResp.userInfo.nickname);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLiveControllerProvider.dispatchIrcMessage("local_self_joinRoom",
                    jsonObject.toString(), "irc");

            Map<String, String> map = defaultlog();
            map.put("type", "joinRoom");
            map.put("joinRoomCode", joinRoomResp.code + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }

        @Override
        public void onJoinRoomNotice(PMDefs.JoinRoomNotice joinRoomNotice) {
            if (needIntercept(joinRoomNotice.roomId)) {
                return;
            }
            String userNickname = joinRoomNotice.userInfo.nickname;
            if (mRoomids != null && mRoomids.get(0).equals(joinRoomNotice.roomId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("onJoin", userNickname);
                    jsonObject.putOpt("roomId", joinRoomNotice.roomId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Kept in its own try so a failure while reading or writing room data still lets
                // the join be dispatched below.
                try {
                    String teacherIrcId = mLiveControllerProvider.getDataStorage().getRoomData().getTeacherIrcId();
                    if (userNickname.startsWith("t_") && !userNickname.equals(teacherIrcId)) {
                        isTeacherOnline = true;
                        mLiveControllerProvider.getDataStorage().getRoomData().setTeacherIrcId(userNickname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_other_join",
                        jsonObject.toString(), "irc");
            }
        }

        @Override
        public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice logoutNotice) {
            super.onLeaveRoomNotice(logoutNotice);
            if (needIntercept(logoutNotice.roomId)) {
                return;
            }
            String userNickname = logoutNotice.userInfo.nickname;
            if (mRoomids != null && mRoomids.get(0).equals(logoutNotice.roomId)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("onQuit", userNickname);
                    jsonObject.putOpt("roomId", logoutNotice.roomId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_quit",
                        jsonObject.toString(), "irc");
            }
        }

        /**
         * Left empty; user lists are handled in onRecvRoomUserList.
         */
        @Override
        public void onGetRoomUserListResponse(PMDefs.GetRoomUserListResp getRoomUserListResp) {
        }


        @Override
        public void onRecvRoomUserList(PMDefs.RoomUserList roomUserList) {
            if (needIntercept(roomUserList.roomId)) {
                return;
            }
            XesLog.dt(TAG, "onRecvRoomUserList" + ">>>" + GsonUtils.toJson(roomUserList));
            if (userLists == null) {
                userLists = new ArrayList<>();
            }
            //用户全返回
            if (mAlluser) {
                if (52 == (roomUserList.code)) {
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    //53，最后一条消息
                } else if (53 == (roomUserList.code)) {
                    JSONArray jsonArray = new JSONArray();
                    onUserList = true;
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    // Each "t_" name overwrites the teacher id, so with several teachers the last
                    // one in the list wins. An "f_" name sets the counselor id in live mode and
                    // the playback counselor id in playback, and only live mode marks the
                    // counselor online.
                    for (int i = 0; i < userLists.size(); i++) {
                        jsonArray.put(userLists.get(i).nickname);
                        if (userLists.get(i).nickname.startsWith("t_")) {
                            isTeacherOnline = true;
                            mLiveControllerProvider.getDataStorage().getRoomData().setTeacherIrcId(userLists.get(i).nickname);
                        }
                        if (userLists.get(i).nickname.startsWith("f_")) {
                            if (!mIsPlayback) {
                                isFTeacherOnline = true;
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorIrcId(userLists.get(i).nickname);
                            } else {
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorPlaybackIrcId(userLists.get(i).nickname);
                            }
                        }
                    }
                    JSONObject userListObj = new JSONObject();
                    try {
                        userListObj.putOpt("sendTime", -1);
                        userListObj.putOpt("users", jsonArray);
                        userListObj.putOpt("roomId", roomUserList.roomId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLiveControllerProvider.dispatchIrcMessage("local_userList",
                            userListObj.toString(), "irc");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("sendTime", -1);
                        JSONObject userCountObj = new JSONObject();
                        // Example: 10 users including one teacher and one counselor gives 8; a
                        // count of 0 is never pushed below 0.
                        int count = userLists.size();
                        if (isTeacherOnline && count > 0) {
                            count--;
                        }
                        //除掉辅导老师
                        if (isFTeacherOnline && count > 0) {
                            count--;
                        }
                        userCountObj.putOpt("count", count);
                        userCountObj.putOpt("roomId", roomUserList.roomId);
                        jsonObject.putOpt("local_userCount", userCountObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XesLog.dt(TAG, "onRecvRoomUserList" + ">>>" + "更新在线用户数=" + jsonObject.toString());

                    // Emptied so the next round of chunks starts from nothing.
                    userLists.clear();
                }
            }
            //不返回全部用户列表，人数走meta_data
            else {

                // Same chunk handling as above, without building a count.
                if (52 == (roomUserList.code)) {
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    //53，最后一条消息
                } else if (53 == (roomUserList.code)) {
                    JSONArray jsonArray = new JSONArray();
                    onUserList = true;
                    if (roomUserList.userList != null && !roomUserList.userList.isEmpty()) {
                        userLists.addAll(roomUserList.userList);
                    }
                    for (int i = 0; i < userLists.size(); i++) {
                        jsonArray.put(userLists.get(i).nickname);
                        if (userLists.get(i).nickname.startsWith("t_")) {
                            isTeacherOnline = true;
                            mLiveControllerProvider.getDataStorage().getRoomData().setTeacherIrcId(userLists.get(i).nickname);
                        }
                        if (userLists.get(i).nickname.startsWith("f_")) {
                            if (!mIsPlayback) {
                                isFTeacherOnline = true;
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorIrcId(userLists.get(i).nickname);
                            } else {
                                mLiveControllerProvider.getDataStorage().getRoomData().setCounselorPlaybackIrcId(userLists.get(i).nickname);
                            }
                        }
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("sendTime", -1);
                        jsonObject.putOpt("users", jsonArray);
                        jsonObject.putOpt("roomId", roomUserList.roomId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLiveControllerProvider.dispatchIrcMessage("local_userList",
                            jsonObject.toString(), "irc");
                    userLists.clear();
                }
            }
        }


        @Override
        public void onRecvRoomMetaData(PMDefs.RoomMetaData roomMetaData) {
            if (51 == roomMetaData.code) {
                if (roomMetaData.content.containsKey("number")) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject();
                        int count = Integer.parseInt(roomMetaData.content.get("number"));
                        if (isTeacherOnline && count > 0) {
                            count--;
                        }
                        //除掉辅导老师
                        if (isFTeacherOnline && count > 0) {
                            count--;
                        }
                        jsonObject.putOpt("sendTime", -1);
                        jsonObject.putOpt("count", count);
                        jsonObject.putOpt("roomId", roomMetaData.roomId);
                        XesLog.dt(TAG, "onRecvRoomMetaData" + ">>>"
                                + "更新在线用户数=" + jsonObject.toString());


                        String publicRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
                        TextUtils.equals(roomMetaData.roomId, publicRoom);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onRecvRoomMessage(final PMDefs.RoomChatMessage roomChatMessage) {
            XesLog.dt(TAG, "onRecvRoomMessage = " + JsonUtil.toJson(roomChatMessage));
            try {
                JSONObject jsonObject = new JSONObject(roomChatMessage.content);
                int type = jsonObject.optInt("type");
                //公共的消息
                if (roomChatMessage.msgPriority == MessagePriority.MSG_PRIORITY_PRI) {
                    XesLog.dt(TAG, "msgId : " + roomChatMessage.msgId + " content : " + roomChatMessage.content);
                    JSONObject message = new JSONObject(roomChatMessage.content);
                    message.putOpt("sendTime", -1);
                    message.put("local_sender", roomChatMessage.fromUserId.nickname);
                    mLiveControllerProvider.dispatchIrcMessage(String.valueOf(type), message.toString(), "");
                } else if (roomChatMessage.msgPriority == MessagePriority.MSG_PRIORITY_INFO) {
                    XesLog.dt(TAG, "msgId : " + roomChatMessage.msgId + " content : " + roomChatMessage.content);
                    JSONObject message = new JSONObject(roomChatMessage.content);
                    message.putOpt("sendTime", -1);
                    message.putOpt("local_sender", roomChatMessage.fromUserId.nickname);
                    String dispachtype = message.optString("type");
                    mLiveControllerProvider.dispatchIrcMessage(dispachtype, message.toString(), "");
                    if (mPZLogOpen) {
                        Map<String, String> map = defaultlog();
                        map.put("type", "roomMessage");
                        map.put("priority",
                                "info");
                        map.put("priorityCode", roomChatMessage.msgPriority + "");
                        map.put("sender", roomChatMessage.fromUserId.nickname + "");
                        map.put("msg", roomChatMessage.content + "");
                        map.put("msgId", roomChatMessage.msgId + "");
                        mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onSendRoomMessageResp(PMDefs.SendRoomMessageResp sendRoomMessageResp) {
            XesLog.dt(TAG, "onSendRoomMessageResp = " + JsonUtil.toJson(sendRoomMessageResp));
            long preMsgId = sendRoomMessageResp.preMsgId;
            long msgId = sendRoomMessageResp.msgId;
            String sendMsg = "";
            if (roomMsgMap.containsKey(preMsgId)) {
                sendMsg = roomMsgMap.get(preMsgId);
                roomMsgMap.remove(preMsgId);
            }

            Map<String, String> map = defaultlog();
            map.put("type", "sendRoomMsgResp");
            map.put("code", sendRoomMessageResp.code + "");
            map.put("info", sendRoomMessageResp.info);
            map.put("toRoomId", sendRoomMessageResp.toRoomId + "");
            map.put("preMsgId", preMsgId + "");
            map.put("msgId", msgId + "");
            map.put("msg", sendMsg + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }


        @Override
        public void onRecvRoomBinaryMessage(PMDefs.RoomChatBinaryMessage binaryMessage) {
            if (binaryMessage == null) {
                return;
            }
            if (needIntercept(binaryMessage.roomId)) {
                return;
            }
            BinaryMessage bm = new BinaryMessage();
            BinaryMessageInfo bmi = new BinaryMessageInfo();
            bmi.key = binaryMessage.key;
            bmi.keyMsgId = binaryMessage.keyMsgId;
            bmi.roomId = binaryMessage.roomId;
            bmi.msgId = binaryMessage.msgId;
            bmi.content = binaryMessage.content;
            bmi.timestamp = binaryMessage.timestamp;
            bmi.from = binaryMessage.from.nickname;

            bm.isHistory = false;
            ArrayList<BinaryMessageInfo> list = new ArrayList<>();
            list.add(bmi);
            bm.contents = list;
            mLiveControllerProvider.dispatchBinaryMessage(bm);
        }

        @Override
        public void onGetRoomHistoryBinaryMessagesResponse(PMDefs.RoomHistoryBinaryMessages historyMessages) {
            //取第一条消息的房间号判断是否拦截
            String firstRoomId = "";
            if (historyMessages != null && historyMessages.content != null
                    && historyMessages.content.size() > 0 && historyMessages.content.get(0) != null) {
                firstRoomId = historyMessages.content.get(0).roomId;
            }
            if (needIntercept(firstRoomId)) {
                return;
            }
            BinaryMessage bm = new BinaryMessage();
            if (historyMessages == null) {
                bm.code = -1;
            } else {
                bm.code = historyMessages.code;
                bm.info = historyMessages.info;
                bm.key = historyMessages.key;
                bm.order = historyMessages.order;
                bm.traceId = historyMessages.traceId;
                bm.contents = new ArrayList<>();
                if (historyMessages.content != null) {
                    for (PMDefs.RoomChatBinaryMessage binaryMessage : historyMessages.content) {
                        BinaryMessageInfo bmi = new BinaryMessageInfo();
                        bmi.key = binaryMessage.key;
                        bmi.keyMsgId = binaryMessage.keyMsgId;
                        bmi.roomId = binaryMessage.roomId;
                        bmi.msgId = binaryMessage.msgId;
                        bmi.content = binaryMessage.content;
                        bmi.timestamp = binaryMessage.timestamp;
                        bmi.from = binaryMessage.from.nickname;
                        bm.contents.add(bmi);
                    }
                }
            }
            bm.isHistory = true;
            mLiveControllerProvider.dispatchBinaryMessage(bm);
        }

        @Override
        public void onMuteRoomNotice(PMDefs.MuteRoomNotice muteRoomNotice) {
            XesLog.dt(TAG, "onMuteRoomNotice from = " + muteRoomNotice.handler.nickname
                    + " roomId = " + muteRoomNotice.roomId + " flag = " + muteRoomNotice.flag);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("sendTime", -1);
                jsonObject.putOpt("roomId", muteRoomNotice.roomId);
                jsonObject.putOpt("flag", muteRoomNotice.flag);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mLiveControllerProvider.dispatchIrcMessage("local_mute",
                    jsonObject.toString(), "irc");
        }

        @Override
        public void onRecvRoomDataUpdateNotice(PMDefs.RoomData roomData) {
            XesLog.dt(TAG, "onRecvRoomDataUpdateNotice sender" + roomData.handler.nickname);
            HashMap<String, PMDefs.RoomDataElement> map = roomData.data;
            if (map != null) {
                Iterator iterator = map.keySet().iterator();
                JSONObject jsonObject1 = new JSONObject();
                while (iterator.hasNext()) {
                    JSONObject jsonObject2 = null;
                    String key = (String) iterator.next();
                    try {
                        jsonObject2 = new JSONObject(map.get(key).value);
                        jsonObject2.put("local_sender", roomData.handler.nickname);
                        jsonObject2.put("local_init_topic", isInitTopic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String jsonObjectString = map.get(key).value;
                    if (jsonObject2 != null) {
                        jsonObjectString = jsonObject2.toString();
                    }
                    XesLog.dt(TAG, "onRecvRoomDataUpdateNotice "
                            + " key=" + key + "  value = " + map.get(key).value);
                    mLiveControllerProvider.dispatchIrcMessage(key,
                            jsonObjectString, "irc");
                    try {
                        JSONObject jsonObject = new JSONObject(map.get(key).value);
                        jsonObject.put("save", map.get(key).save);
                        jsonObject1.put(key, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // After the first batch, later updates are tagged local_init_topic false until a
                // disconnect sets it back to true.
                isInitTopic = false;
                Map<String, String> mapArgs = defaultlog();
                mapArgs.put("type", "roomDataUpdataeNotice");
                mapArgs.put("RoomId", roomData.roomId + "");
                mapArgs.put("msgId", String.valueOf(roomData.msgId));
                mapArgs.put("sender", roomData.handler.nickname);
                mapArgs.put("msg", jsonObject1.toString());
                mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, mapArgs);
            }
        }

        @Override
        public void onGetRoomDataResponse(PMDefs.GetRoomDataResp getRoomDataResp) {
            XesLog.dt(TAG, "onGetRoomDataResponse sender "
                    + "code = " + getRoomDataResp.code
                    + " info = " + getRoomDataResp.info);
            HashMap<String, PMDefs.RoomDataElement> map = getRoomDataResp.datas;
            HashMap<String, String> maps = new HashMap<>();
            if (map != null) {
                Iterator iterator = map.keySet().iterator();
                JSONObject jsonObject1 = new JSONObject();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    maps.put(key, map.get(key).value);
                    try {
                        JSONObject jsonObject = new JSONObject(map.get(key).value);
                        jsonObject.put("save", map.get(key).save);
                        jsonObject1.put(key, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mLiveControllerProvider.dispatchIrcMessage(maps);
                Map<String, String> mapArgs = defaultlog();
                mapArgs.put("type", "roomDataResp");
                mapArgs.put("roomId", getRoomDataResp.roomId + "");
                mapArgs.put("info", getRoomDataResp.info + "");
                mapArgs.put("code", getRoomDataResp.code + "");
                mapArgs.put("request", getRoomDataResp.requestId + "");
                mapArgs.put("msg", maps.toString());
                mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, mapArgs);
            }
        }

        @Override
        public void onGetLiveStatisticsResponse(PMDefs.GetLiveStatisticsResp getLiveStatisticsResp) {
            XesLog.dt(TAG, "onGetLiveStatisticsResponse "
                    + "key = " + getLiveStatisticsResp.key
                    + " data tostring = " + getLiveStatisticsResp.datas.toString()
            );
        }

        /**
         * 刷新所有房间人数接口
         */
        @Override
        public void onRecvRoomUserCountUpdateNotice(PMDefs.RoomUserCountUpdateNotice roomUserCountUpdateNotice) {
            XesLog.dt(TAG, "onRecvRoomUserCountUpdateNotice" + ">>>" + GsonUtils.toJson(roomUserCountUpdateNotice));
            HashMap<String, Integer> map = roomUserCountUpdateNotice.studentCount;
            HashMap<String, Integer> teacherMap = roomUserCountUpdateNotice.teacherCount;
            //遍历所有房间的在线用户数
            for (String key : map.keySet()) {
                JSONObject jsonObject = new JSONObject();
                //用户是角色为学生的用户数
                int userCount = map.get(key);
                int teacherNumber = teacherMap != null && teacherMap.get(key) != null ? teacherMap.get(key) : 0;
                try {
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("count", userCount);
                    jsonObject.putOpt("teacherCount", teacherNumber);
                    jsonObject.putOpt("roomId", key);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                XesLog.dt(TAG, "onRecvRoomUserCountUpdateNotice" + ">>>"
                        + "更新在线用户数=" + jsonObject.toString());
                String publicRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
                mLiveControllerProvider.getModule("2049");
                if (TextUtils.equals(key, publicRoom)) {
                    mLiveControllerProvider.getDataStorage().getRoomData().setUserCountBigRoom(userCount);
                } else {
                    mLiveControllerProvider.getDataStorage().getRoomData().setUserCountSmallRoom(userCount);
                }
                updateUserCount(userCount, key, jsonObject);
            }
        }

        /**
         * 更新房间人数
         */
        private void updateUserCount(int userCount, String roomId, JSONObject jsonObject) {
            //大房间的id
            String publicRoom = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            String mode = mLiveControllerProvider.getDataStorage().getRoomData().getMode();
            int switchOpen = LivePluginConfigUtil.getIntValue(mLiveControllerProvider.getModule("2049"), "AllTalkSwitch");
            if (TextUtils.equals(roomId, publicRoom)) {
                if ("in-class".equals(mode)) {
                    mLiveControllerProvider.dispatchIrcMessage("local_userCount",
                            jsonObject.toString(), "irc");
                }
            } else {
                if (TextUtils.isEmpty(publicRoom) || switchOpen != 1) {
                    mLiveControllerProvider.dispatchIrcMessage("local_userCount",
                            jsonObject.toString(), "irc");
                    //上课阶段，publicRoom 不为空，switchOpen 为1，mode为上课这种情况不处理
                } else if (!"in-class".equals(mode)) {
                    mLiveControllerProvider.dispatchIrcMessage("local_userCount",
                            jsonObject.toString(), "irc");
                }
            }
        }

        /**
         * 是否拦截大房间IRC内容
         */
        private boolean needIntercept(String roomid) {
            String publicRoomId = mLiveControllerProvider.getDataStorage().getEnterConfig().getPublicIrcRoom();
            return !TextUtils.isEmpty(roomid) && TextUtils.equals(roomid, publicRoomId);
        }
    }

    /**
     * Handles direct peer messages and the responses to peer sends.
     */
    class IrcPeerChatListener extends IPeerChatListener {
        @Override
        public void onRecvPeerMessage(final PMDefs.PeerChatMessage peerChatMessage) {
            if (peerChatMessage.content == null) {
                return;
            }
            XesLog.dt(TAG, "onRecvPeerMessage = " + JsonUtil.toJson(peerChatMessage));
            try {
                JSONObject jsonObject = new JSONObject(peerChatMessage.content);
                String type = jsonObject.optString("type", "");
                if (!XesStringUtils.isEmpty(type)) {
                    jsonObject.put("sendTime", peerChatMessage.timestamp);

                    jsonObject.put("local_sender", peerChatMessage.fromUserId.nickname);
                    mLiveControllerProvider.dispatchIrcMessage(type, jsonObject.toString(), "irc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (MessagePriority.MSG_PRIORITY_INFO == peerChatMessage.msgPriority) {
                if (!mPZLogOpen) {
                    return;
                }
            }
            String type = "";
            if (MessagePriority.MSG_PRIORITY_NOTICE == peerChatMessage.msgPriority) {
                type = "notice";
            } else if (MessagePriority.MSG_PRIORITY_PRI == peerChatMessage.msgPriority) {
                type = "pri";
            } else if (MessagePriority.MSG_PRIORITY_INFO == peerChatMessage.msgPriority) {
                type = "info";
            }
            //增加log
            Map<String, String> map = defaultlog();
            map.put("type", "peerMessage");
            map.put("priority"
                    , type);
            map.put("priorityCode", peerChatMessage.msgPriority + "");
            map.put("sender", peerChatMessage.fromUserId.nickname + "");
            map.put("msg", peerChatMessage.content + "");
            map.put("msgId", peerChatMessage.msgId + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }

        @Override
        public void onSendPeerMessageResponse(PMDefs.SendPeerMessageResp sendPeerMessageResp) {
            XesLog.dt(TAG, "onSendPeerMessageResponse = " + JsonUtil.toJson(sendPeerMessageResp));
            long preMsgId = sendPeerMessageResp.preMsgId;
            long msgId = sendPeerMessageResp.msgId;
            String sendMsg = "";
            if (peerMsgMap.containsKey(preMsgId)) {
                sendMsg = peerMsgMap.get(preMsgId);
                peerMsgMap.remove(preMsgId);
            }

            Map<String, String> map = defaultlog();
            map.put("type", "peerMsgResp");
            map.put("code", sendPeerMessageResp.code + "");
            map.put("info", sendPeerMessageResp.info + "");
            map.put("toNickName", sendPeerMessageResp.toUserInfo.nickname + "");
            map.put("preMsgId", preMsgId + "");
            map.put("msgId", msgId + "");
            map.put("msg", sendMsg + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }
    }

    /**
     * Handles login, logout, kick-out and network status events of the client.
     */
    class IrcChatClientListener extends IChatClientListener {
        @Override
        public void onLoginResponse(PMDefs.LoginResp loginResp) {
            XesLog.dt(TAG, "onLoginResponse : info = " + loginResp.info + "  code = " + loginResp.code);
            int code = loginResp.code;
            //仅第一次成功后加入房间
            if (loginResp.code == 0) {
                if (mIsFirstLogin) {
                    if (mRoomids.isEmpty()) {
                        XesLog.dt(TAG, "roomids is empty");
                        return;
                    }
                    XesLog.dt(TAG, "开始加入房间" + ">>>" + "mAlluser=" + mAlluser
                            + "，mRoomids=" + GsonUtils.toJson(mRoomids));
                    int joinCode;
                    //第二个参数为减少用户用户列表返回
                    if (mAlluser) {
                        joinCode = mChatClient.getRoomManager().joinChatRooms(mRoomids);
                    } else {
                        joinCode = mChatClient.getRoomManager().joinChatRooms(mRoomids, 2);
                    }
                    mIsFirstLogin = false;

                    XesLog.dt(TAG, "onLoginResponse joinroom code = " + joinCode);
                }
            }
            Map<String, String> map = defaultlog();
            map.put("type", "loginResponse");
            map.put("loginCode", loginResp.code + "");
            map.put("loginInfo", loginResp.info + "");
            map.put("connectCount", mConnectCount + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
        }


        @Override
        public void onLogoutNotice(PMDefs.LogoutNotice logoutNotice) {
            XesLog.dt(TAG, "onLogoutNotice");
            String userNickname = logoutNotice.userInfo.nickname;
            if (mRoomids != null && mRoomids.get(0).equals(logoutNotice.roomIds.get(0))) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("onQuit", userNickname);
                    jsonObject.putOpt("roomId", logoutNotice.roomIds.get(0));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_quit",
                        jsonObject.toString(), "irc");
            }
        }

        @Override
        public void onKickoutNotice(PMDefs.KickoutNotice kickoutNotice) {
            XesLog.dt(TAG, "onKickoutNotice : code = " + kickoutNotice.code + " info = " + kickoutNotice.info);
            Map<String, String> map = defaultlog();
            map.put("type", "onKickoutNotice");
            map.put("kickOutCode", kickoutNotice.code + "");
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
            if (kickoutNotice.code == 301 || kickoutNotice.code == 302 || kickoutNotice.code == 399) {
                XesToastUtils.showToast("您的帐号已在其他设备登录，请重新进入直播间");
                onDestroy();
                mLiveControllerProvider.backLiveRoom();
            }
        }

        @Override
        public void onNetStatusChanged(PMDefs.NetStatusResp netStatusResp) {
            XesLog.dt(TAG, "onNetStatusChanged : status = " + netStatusResp.netStatus);
            if (netStatusResp.netStatus == 0 ||
                    1 == netStatusResp.netStatus ||
                    2 == netStatusResp.netStatus ||
                    5 == netStatusResp.netStatus) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("sendTime", -1);
                    jsonObject.putOpt("status", netStatusResp.netStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mLiveControllerProvider.dispatchIrcMessage("local_netDisconnect",
                        jsonObject.toString(), "irc");
            }
            Map<String, String> map = defaultlog();
            map.put("type", "net status");
            map.put("statusCode", netStatusResp.netStatus + "");
            switch (netStatusResp.netStatus) {
                case 0:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "unknown";
                    mDisconnectCount++;
                    map.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 1:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "unavailable";
                    mDisconnectCount++;
                    map.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 2:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "serverfailed";
                    mDisconnectCount++;
                    map.put("disconnectCount", mDisconnectCount + "");
                    break;
                case 3:
                    isConnected = false;
                    mNetStatus = "connecting";
                    break;
                case 4:
                    isConnected = true;
                    mNetStatus = "connected";
                    map.put("connectCount", mConnectCount + "");
                    // The duration upload reads the previous connectTime, so connectTime must be
                    // updated only after it; the outage flag and the warning are cleared last.
                    mConnectCount++;
                    uploadDisconnectTime(false);
                    connectTime = System.currentTimeMillis();
                    hasDisconnect = false;
                    LiveMainHandler.removeCallbacks(warnRunable);
                    break;
                case 5:
                    isInitTopic = true;
                    isConnected = false;
                    recordDisconnect();
                    mNetStatus = "disconnected";
                    mDisconnectCount++;
                    map.put("disconnectCount", mDisconnectCount + "");
                    break;
                default:
                    break;
            }
            mLiveControllerProvider.setIrcConnectedStatus(isConnected);
            map.put("status", mNetStatus);
            mLiveControllerProvider.getDLLogger().log2SnoSys(eventid, map);
            EnterLiveRoomController.getInstance().addIrcConnectChangeLog(mLiveControllerProvider, netStatusResp.netStatus, mNetStatus, mIsPlayback);

        }
    }


    /**
     * Priority codes compared against the SDK's msgPriority values: PRI for room sends and the
     * private branch on receive, NOTICE for the notice helpers, and INFO for the optional logging.
     */
    public interface MessagePriority {
        //优先级 0：話題（topic） 1：notice 2：info 99：私聊pri
        int MSG_PRIORITY_INFO = 2;
        int MSG_PRIORITY_NOTICE = 1;
        int MSG_PRIORITY_PRI = 99;
        int MSG_PRIORITY_TOPIC = 0;
    }
}
