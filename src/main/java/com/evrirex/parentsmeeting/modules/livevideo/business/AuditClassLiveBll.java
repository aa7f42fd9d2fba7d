package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.tal100.chatsdk.ChatClient;
import com.tal100.chatsdk.IRoomChatListener;
import com.tal100.chatsdk.PMDefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The core of the parents' audit room (VerticalAuditActivity): enters the lesson as a parent
 * (userType 2) and tells the page and the room's businesses the room information, gives the page the
 * class stream's lines, and asks for the audited student's stream (again every 10 s while none comes)
 * and for the RTC token of the student's room. It joins the room's chat as the parent: the teachers'
 * messages, notices and presence go to the businesses that take them.
 */
public class AuditClassLiveBll {
    /** Chat nicks of the counselling teachers start with this. */
    public static final String COUNTTEACHER_PREFIX = "f_";
    /** The live type of the old rooms' classes. */
    private static final int LIVE_TYPE_LIVE = 3;
    private static final int USER_TYPE_PARENT = 2;
    private static final long MONITOR_DELAY = 10000;
    /** The chat priority of notices (0 topic, 1 notice, 2 info, 99 private). */
    private static final int MSG_PRIORITY_NOTICE = 1;
    private final Logger logger = new Logger("AuditClassLiveBll");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LiveHttpManager httpManager;
    private final String stuCouId;
    private final String liveId;
    private final int from;
    private final List<LiveBaseBll> businessBlls = new CopyOnWriteArrayList<>();
    private final LiveModuleConfigInfo liveModuleConfigInfo = new LiveModuleConfigInfo();
    private AuditVideoAction videoAction;
    private AuditLiveEnvironment liveEnvironment;
    private LiveGetInfo mGetInfo;
    /** The enter answer's request urls (the student's stream, the RTC token). */
    private JSONObject urls = new JSONObject();
    private String tokenUrl;
    private PlayServerEntity.PlayserverEntity playserverEntity;
    private boolean destroyed;
    /** The room's chat rooms, joined once the room information arrives. */
    private final List<String> ircRooms = new ArrayList<>();

    /** The room's chat: messages (notices by their priority), the user list, joins and leaves. */
    private final IRoomChatListener roomChatListener = new IRoomChatListener() {
        @Override
        public void onRecvRoomMessage(PMDefs.RoomChatMessage message) {
            JSONObject data;
            try {
                data = new JSONObject(message.content);
            } catch (JSONException e) {
                return;
            }
            int type = data.optInt("type");
            for (LiveBaseBll business : businessBlls) {
                if (message.msgPriority == MSG_PRIORITY_NOTICE) {
                    if (business instanceof NoticeAction && wants(((NoticeAction) business).getNoticeFilter(), type)) {
                        ((NoticeAction) business).onNotice(message.fromUserId.nickname, message.toRoomId, data, type);
                    }
                } else if (business instanceof MessageAction) {
                    ((MessageAction) business).onPrivateMessage(false, message.toRoomId, message.fromUserId.nickname,
                            mGetInfo.getIrcNick(), "", message.content);
                }
            }
        }

        @Override
        public void onRecvRoomUserList(PMDefs.RoomUserList list) {
            User[] users = new User[list.userList.size()];
            for (int i = 0; i < users.length; i++) {
                users[i] = new User();
                users[i].setNick(list.userList.get(i).nickname);
            }
            for (LiveBaseBll business : businessBlls) {
                if (business instanceof MessageAction) {
                    ((MessageAction) business).onUserList(list.roomId, users);
                }
            }
        }

        @Override
        public void onJoinRoomNotice(PMDefs.JoinRoomNotice notice) {
            for (LiveBaseBll business : businessBlls) {
                if (business instanceof MessageAction) {
                    ((MessageAction) business).onJoin(notice.roomId, notice.userInfo.nickname, "", "");
                }
            }
        }

        @Override
        public void onLeaveRoomNotice(PMDefs.LeaveRoomNotice notice) {
            for (LiveBaseBll business : businessBlls) {
                if (business instanceof MessageAction) {
                    ((MessageAction) business).onQuit(notice.userInfo.nickname, "", "", "");
                }
            }
        }
    };

    private final Runnable monitor = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                handler.postDelayed(this, MONITOR_DELAY);
            }
            getStudentLiveInfo();
        }
    };

    /** Passes the class stream's play events to the log. */
    private final VPlayerCallBack.VPlayerListener videoListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onOpenSuccess() {
            logger.d("class stream opened:server=" + (playserverEntity == null ? null : playserverEntity.getAddress()));
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            logger.d("class stream failed:" + what + "," + extra);
        }
    };

    /** The page (told of the room through {@link #setVideoAction}) and the lesson it audits. */
    public AuditClassLiveBll(Activity activity, String stuCouId, String courseId, String liveId, int from) {
        this.stuCouId = stuCouId;
        this.liveId = liveId;
        this.from = from;
        this.httpManager = new LiveHttpManager(activity.getApplicationContext());
    }

    public int getmLiveType() {
        return LIVE_TYPE_LIVE;
    }

    public String getmLiveId() {
        return liveId;
    }

    public LiveHttpManager getHttpManager() {
        return httpManager;
    }

    public LiveModuleConfigInfo getLiveModuleConfigInfo() {
        return liveModuleConfigInfo;
    }

    public VPlayerCallBack.VPlayerListener getVideoListener() {
        return videoListener;
    }

    public void setVideoAction(AuditVideoAction videoAction) {
        this.videoAction = videoAction;
    }

    public void setLiveEnvironment(AuditLiveEnvironment liveEnvironment) {
        this.liveEnvironment = liveEnvironment;
    }

    /** A business of the room; it gets the room information once it arrives. */
    public void addBusinessBllCreate(LiveBaseBll business) {
        businessBlls.add(business);
        if (mGetInfo != null) {
            business.onLiveInited(mGetInfo);
        }
    }

    /** Enters the lesson as a parent; the page and the businesses get the room information. */
    public void getInfo() {
        int planId = parseInt(liveId);
        long stuCouIdValue = TextUtils.isEmpty(stuCouId) || !TextUtils.isDigitsOnly(stuCouId) ? 0 : Long.parseLong(stuCouId);
        httpManager.bigLiveEnter(planId, LiveBusinessResponseParser.getBizIdFromLiveType(LIVE_TYPE_LIVE), stuCouIdValue,
                BigLiveConfig.getPlanVersion(), USER_TYPE_PARENT, new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (destroyed) {
                            return;
                        }
                        JSONObject data = (JSONObject) responseEntity.getJsonObject();
                        LiveGetInfo getInfo = new LiveGetInfo(new LiveTopic());
                        new LiveBusinessResponseParser().parseLiveEnter(data, getInfo, LIVE_TYPE_LIVE, from);
                        getInfo.setUserType(USER_TYPE_PARENT);
                        if (TextUtils.isEmpty(getInfo.getMode())) {
                            getInfo.setMode("in-training");
                        }
                        if (data.optJSONObject("urls") != null) {
                            urls = data.optJSONObject("urls");
                        }
                        mGetInfo = getInfo;
                        if (liveEnvironment != null) {
                            liveEnvironment.setLiveGetInfo(getInfo);
                        }
                        videoAction.onLiveInit(getInfo);
                        for (LiveBaseBll business : businessBlls) {
                            business.onLiveInited(getInfo);
                        }
                        joinIrc(getInfo);
                        liveGetPlayServer(false);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        ResponseEntity entity = new ResponseEntity();
                        entity.setErrorMsg(msg);
                        onPmError(entity);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        if (!destroyed) {
                            videoAction.onLiveError(responseEntity);
                        }
                    }
                });
    }

    /** Logs in to the chat under the room's chat id and joins the room's chat rooms. */
    private void joinIrc(LiveGetInfo getInfo) {
        JSONArray rooms;
        try {
            rooms = new JSONArray(getInfo.getIrcRoomsJson());
        } catch (Exception e) {
            logger.d("joinIrc:no rooms");
            return;
        }
        for (int i = 0; i < rooms.length(); i++) {
            ircRooms.add(rooms.optString(i));
        }
        ChatClient chatClient = ChatClient.getInstance();
        chatClient.init(ContextManager.getApplication(), 2);
        chatClient.getRoomManager().addListener(roomChatListener);
        chatClient.login(getInfo.getIrcNick(), getInfo.getPsId());
        chatClient.getRoomManager().joinChatRooms(ircRooms);
    }

    /** Gives the page the class stream: the room's lines (the page picks one and plays it). */
    public void liveGetPlayServer(boolean modechange) {
        if (destroyed || mGetInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mGetInfo.getRtmpUrl()) && (mGetInfo.getRtmpUrls() == null || mGetInfo.getRtmpUrls().length == 0)) {
            logger.d("liveGetPlayServer:no line");
            return;
        }
        videoAction.onLiveStart(null, mGetInfo.getLiveTopic(), modechange);
    }

    /**
     * Asks where the audited student's stream is: the page plays it, or shows that the student is
     * not in the room.
     */
    public void getStudentLiveInfo() {
        String url = urls.optString("studentLiveInfoUrl");
        if (destroyed || mGetInfo == null || TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("planId", parseInt(liveId));
            params.put("stuId", parseInt(mGetInfo.getStuId()));
            params.put("bizId", LiveBusinessResponseParser.getBizIdFromLiveType(LIVE_TYPE_LIVE));
        } catch (JSONException e) {
            return;
        }
        httpManager.sendJsonPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (destroyed || data == null) {
                    return;
                }
                String playUrl = data.optString("playUrl");
                String roomId = data.optString("roomId");
                if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(roomId)) {
                    videoAction.onStudentLeave(true, data.optString("pushStatus"));
                    return;
                }
                handler.removeCallbacks(monitor);
                tokenUrl = data.optString("tokenUrl");
                videoAction.onStudentLiveUrl(playUrl, data.optBoolean("isRtc"), roomId, tokenUrl);
            }
        });
    }

    /** Asks for the RTC token of the student's room; the page then joins it. */
    public void getRtcToken(final String pkidOrRoomId) {
        if (destroyed || mGetInfo == null) {
            return;
        }
        String url = TextUtils.isEmpty(tokenUrl) ? LiveInterConfig.HTTP_HOST + "/v1/student/linkMic/getToken" : tokenUrl;
        JSONObject params = new JSONObject();
        try {
            params.put("planId", parseInt(liveId));
            params.put("bizId", LiveBusinessResponseParser.getBizIdFromLiveType(LIVE_TYPE_LIVE));
            params.put("roomId", pkidOrRoomId);
            params.put("userType", USER_TYPE_PARENT);
        } catch (JSONException e) {
            return;
        }
        httpManager.sendJsonPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (!destroyed && data != null) {
                    videoAction.onTokenSuccess(pkidOrRoomId, data.optString("token"), data.optString("tokenInPlan"),
                            data.optString("tokenInCounselor"));
                }
            }
        });
    }

    /** The student's stream is needed: ask again in a while, and keep asking while none comes. */
    public void startVideo() {
        reSendAndMonitor();
    }

    public void reSendAndMonitor() {
        handler.removeCallbacks(monitor);
        handler.postDelayed(monitor, MONITOR_DELAY);
    }

    public void reSendAndMonitorImmediately() {
        handler.removeCallbacks(monitor);
        handler.post(monitor);
    }

    /** The mode changed: ask the student again at once. */
    public void sendMsg() {
        reSendAndMonitorImmediately();
    }

    /** Whether the teacher is in the room. */
    public boolean isPresent() {
        return mGetInfo != null;
    }

    public void setPlayserverEntity(PlayServerEntity.PlayserverEntity playserverEntity) {
        this.playserverEntity = playserverEntity;
    }

    public String getMode() {
        return mGetInfo == null ? "in-training" : mGetInfo.getMode();
    }

    /**
     * Gives the address of a play server's stream; there is no outside resolver here, so it is the
     * server's own address ("ali": the url is complete).
     */
    public void dns_resolve_stream(PlayServerEntity.PlayserverEntity entity, PlayServerEntity server, String channelName,
                                   AbstractBusinessDataCallBack callBack) {
        callBack.onDataSucess("ali", "rtmp://" + entity.getAddress() + "/" + server.getAppname() + "/" + channelName);
    }

    /** The network came back: ask for the student's stream again. */
    public void onNetWorkChange(int netWorkType) {
        if (netWorkType != 0) {
            reSendAndMonitorImmediately();
        }
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(monitor);
        ChatClient chatClient = ChatClient.getInstance();
        chatClient.getRoomManager().removeListener(roomChatListener);
        if (!ircRooms.isEmpty()) {
            chatClient.getRoomManager().leaveChatRooms(ircRooms);
            chatClient.logout("destroy");
        }
        for (LiveBaseBll business : businessBlls) {
            business.onDestroy();
        }
        businessBlls.clear();
    }

    /** Whether a notice filter takes the type (no filter takes every notice). */
    private static boolean wants(int[] filter, int type) {
        if (filter == null) {
            return true;
        }
        for (int filterType : filter) {
            if (filterType == type) {
                return true;
            }
        }
        return false;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
