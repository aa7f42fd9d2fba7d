/*
 * Drives the chat and danmaku messages of a recorded or playback class, built on ChatMessageDriver
 * with a ChatMessageRecordBll as its view logic. After the framework reports that module init
 * succeeded, initModule reads the pull and send URLs and limits from module config, posts a
 * sign-up entry, and in playback listens to player time. Position updates move lastPos, start a
 * repeating pull and trigger an immediate re-pull on seeks. Each pull replaces a pending list
 * sorted by video second, and showLiveMsg drains it as playback reaches each second. Messages the
 * student sends are shown locally first, then posted to the send URL.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.FrameworkRequestCallback;
import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播互动
 * 使用弹幕
 */
public abstract class ChatMessageRecordDriver extends ChatMessageDriver {


    /**
     * 拉取消息的时间间隔
     */
    private int pullFrequency;
    /**
     * Last player position in whole seconds; also sent as the message id, the pull start time and
     * the send video time.
     */
    private int lastPos;

    /**
     * Same object as mMessageBll, kept with its concrete type; only initChatBll assigns it.
     */
    ChatMessageRecordBll chatMessageRecordDanmuBll;


    /**
     * Set while a pull request is in flight, so overlapping getLiveMsg calls return at once.
     */
    boolean isStartGetMessage = false;


    private String getMassageUrl;

    private String sendMassageUrl;

    /**
     * Copy of the last non-empty pull result; an empty result leaves it unchanged.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    /**
     * Messages still to show, sorted by id ascending and removed as they are shown.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    /**
     * Consecutive pull failures, reset to zero on any successful pull.
     */
    AtomicInteger retry = new AtomicInteger();
    Handler mHandler = AppMainHandler.createMainHandler();
    /** Registered in initModule for playback, unregistered in onDestroy. */
    private PlayerTimeCallBack playerTimeCallBack;

    /**
     * Latest continuous-rights value from plugin events, added to every sent and sign-up message.
     */
    private int continueRights;

    /**
     * Elapsed-realtime mark from initChatBll, used to work out the video time of live sends.
     */
    private long startTime;

    private DataStorage dataStorage;

    /**
     * Pull window length, sent with each pull request; 120 when the module config leaves it out.
     */
    private int pullDuration;

    private int maxPullNum;

    /**
     * Reaches chatMessageRecordDanmuBll after super returns, so it needs initChatBll to have set
     * that field already.
     */
    public ChatMessageRecordDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        dataStorage = mLiveRoomProvider.getDataStorage();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new ArrayList<>();
        chatMessageRecordDanmuBll.setDataStorage(dataStorage);

        // Routes sends from the view into sendLiveMsg, so each one is shown locally and then
        // posted to the server.
        SendMsg sendMsg = new SendMsg() {
            @Override
            public void sendMessage(String title, String content, Map<String, String> data) {
                sendLiveMsg(title, content, data);
            }
        };
        chatMessageRecordDanmuBll.setSendMsg(sendMsg);
        chatMessageRecordDanmuBll.initView();
    }

    /**
     * Builds the record bll with this driver as both of its callback arguments, and defers
     * initModule until the framework's module request succeeds.
     */
    @Override
    void initChatBll() {
        mMessageBll = chatMessageRecordDanmuBll = new ChatMessageRecordBll(mLiveRoomProvider.getWeakRefContext().get(), mLiveRoomProvider, ChatMessageRecordDriver.this, ChatMessageRecordDriver.this, getPattern());
        InitTypeEntity initTypeEntity = new InitTypeEntity();
        initTypeEntity.setMode(mCurrentMode);
        initTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(initTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Zero point for non-playback video time; for example, a send 95 s after this gives a
        // videoTime of 95.
        startTime = SystemClock.elapsedRealtime();
        mLiveRoomProvider.addFrameworkRequestCallBack(new FrameworkRequestCallback() {
            @Override
            public void onInitModuleRequestSuccess() {
                initModule();
            }
        });

    }

    /**
     * Shows the student's own message locally and forwards it on the MessageActionBridge; any
     * exception is logged and the result is still true.
     */
    @Override
    public boolean sendMessage(String title, String content, Map<String, String> data) {
        try {
            JSONObject messageObj = buildJSONObject(title, content, data);
            // The id is the current playback second, so the message sorts with the pulled messages
            // of the same moment.
            messageObj.put("id", lastPos);
            messageObj.put("evenexc", continueRights);
            messageObj = addLightsInfo(messageObj);
            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0,
                    messageObj);
            MessageActionBridge.sendMessage(ChatMessageDriver.class,messageObj.toString());
            // Empty here; a subclass can override it to also send the message to the teacher.
            sendMessageToTeacher(title, content, data);
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage",new HashMap<String, String>(), e);
        }
        return true;
    }

    public void initModule() {
        // Config is read from module 534 and falls back to module 2048 when that is empty; with
        // neither, nothing is set up.
        String livemessage = mLiveRoomProvider.getModule("534");
        if (TextUtils.isEmpty(livemessage)) {
            livemessage = mLiveRoomProvider.getModule("2048");
        }
        if (TextUtils.isEmpty(livemessage)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(livemessage);
            // getString throws when either key is missing, which skips the defaults, sign-up and
            // player callback below.
            getMassageUrl = obj.getString("getMessage");
            sendMassageUrl = obj.getString("sendMassage");
            pullDuration = obj.optInt("pullDuration", 120);
            maxPullNum = obj.optInt("maxPullNum", 50);
            perSecondMaxNum = obj.optInt("perSecondMaxNum", 2);
            // Seconds between repeating pulls; the default of 120 means 120000 ms between runs of
            // liveMsgRun.
            pullFrequency = obj.optInt("pullFrequency", 120);
            if (!TextUtils.isEmpty(sendMassageUrl)) {
                signUp();
            }
            if (dataStorage.isPlayback()) {
                mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack = new PlayerTimeCallBack() {
                    @Override
                    public void onPlaying(long current, long duration) {
                        // The player reports milliseconds, so 65400 becomes position 65.
                        onPositionChanged(current / 1000);
                    }

                    @Override
                    public void onSeiCurrent(long pts) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only true before the first in-class position update, which starts the repeating pull.
     */
    private boolean isFirst = true;


    private int perSecondMaxNum;

    /**
     * Runs only in class mode. On the first call the two pulls meet: from 0 to 30, liveMsgRun runs
     * once for the first call and again for the jump, but the second getLiveMsg returns early
     * because the first request is still in flight.
     */
    public void onPositionChanged(final long position) {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            long oldlastPos = lastPos;
            lastPos = (int) position;
            if (isFirst) {
                isFirst = false;
                // liveMsgRun queues its own next pull each time it runs.
                liveMsgRun.run();
            }
            if (AppConfig.DEBUG) {
                XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
            }
            //进度回退或跳跃时重新拉取数据
            if (oldlastPos > position || position - oldlastPos > 2) {
                // A move back, or forward by more than 2 s (such as 100 to 104), drops shown
                // messages past the new position and pulls again at once instead of waiting for
                // the timer.
                if (chatMessageRecordDanmuBll != null) {
                    chatMessageRecordDanmuBll.removeOverMsg(position);
                }
                mHandler.removeCallbacks(liveMsgRun);
                liveMsgRun.run();
            }
            //显示消息
            if (!liveMessageEntities.isEmpty()) {
                // Shown through the main handler, since the danmaku bll adds views.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLiveMsg(position);
                    }
                });
            }
        }
    }

    /**
     * Pulls from lastPos and re-queues itself; removing its callbacks first keeps at most one
     * pending run even when it is also run by hand after a seek.
     */
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            getLiveMsg(lastPos);
            mHandler.removeCallbacks(this);
            // 0 means no pullFrequency was read from the module; then it does not repost.
            if (pullFrequency > 0) {
                mHandler.postDelayed(this, pullFrequency * 1000);
            }
        }
    };

    /**
     * Stops the repeating pull and the position updates that would start it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(liveMsgRun);
        if (playerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
        }
    }

    /**
     * 获取直播互动消息
     *
     * @param position
     */
    private void getLiveMsg(final long position) {
        // Returns without a request when initModule found no pull URL or another pull is still
        // running.
        if (TextUtils.isEmpty(getMassageUrl)) {
            return;
        }
        if (isStartGetMessage) {
            return;
        }
        // The flag is cleared only by a success or by the first two failures.
        isStartGetMessage = true;
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        PlanInfoProxy planInfo = dataStorage.getPlanInfo();
        if (planInfo == null) {
            return;
        }
        // Integer.parseInt throws NumberFormatException if the plan id is not numeric.
        RecordGetLiveBackMsgEntity getLiveBackMsgEntity = new RecordGetLiveBackMsgEntity(planInfo.getBizId(), Integer.parseInt(planInfo.getId()), classId);
        getLiveBackMsgEntity.setVideoTimeStart(position);
        getLiveBackMsgEntity.setPullDuration(pullDuration);
        getLiveBackMsgEntity.setMaxPullNum(maxPullNum);
        getLiveBackMsgEntity.setPerSecondMaxNum(perSecondMaxNum);
        mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, getLiveBackMsgEntity, new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.it(TAG, "getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                LiveBackMessageParser liveBackMessageParser = new LiveBackMessageParser();
                ArrayList<LiveBackMessageEntity> result = liveBackMessageParser.parserRecordBackMessageInfo(responseEntity, dataStorage.getUserInfo().getId());
                // Sorts by id, the video second, ascending; showLiveMsg stops at the first future
                // entry, so it needs this order.
                Collections.sort(result, new Comparator<LiveBackMessageEntity>() {
                    @Override
                    public int compare(LiveBackMessageEntity first, LiveBackMessageEntity second) {
                        if (first.getId() > second.getId()) {
                            return 1;
                        } else if (first.getId() < second.getId()) {
                            return -1;
                        }
                        return 0;
                    }
                });
                ChatMessageRecordDriver.this.isStartGetMessage = false;
                ChatMessageRecordDriver.this.retry.set(0);
                // The pending list is always cleared, so an empty result drops messages that were
                // never shown.
                liveMessageEntities.clear();
                if (!result.isEmpty()) {
                    liveMessageEntitiesAll.clear();
                    liveMessageEntities.addAll(result);
                    liveMessageEntitiesAll.addAll(liveMessageEntities);
                }

                // Type 130 messages at or before the current position are shown at once instead of
                // waiting for showLiveMsg; i-- stays on the index the removal shifted down.
                for (int i = 0; i < liveMessageEntities.size(); i++) {
                    if ("130".equals(liveMessageEntities.get(i).getType() + "")) {
                        if (lastPos >= liveMessageEntities.get(i).getId()) {
                            chatMessageRecordDanmuBll.addMsg(liveMessageEntities.get(i));
                            liveMessageEntities.remove(i);
                            i--;
                        }
                    }
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.it(TAG, "getLiveMsg:onPmFailure=" + msg);
                // Counts 0 and 1 clear the flag so a later pull can run; from the third failure in
                // a row it stays set and every later getLiveMsg returns early.
                if (retry.getAndAdd(1) < 2) {
                    isStartGetMessage = false;
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.it(TAG, "getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                if (retry.getAndAdd(1) < 2) {
                    isStartGetMessage = false;
                }
            }
        });
    }

    /**
     * For position 50 and pending ids 48, 50 and 53, it shows 48 and 50 and leaves 53 for a later
     * position.
     */
    private void showLiveMsg(long position) {
        //显示直播互动消息
        Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
        while (iterator.hasNext()) {
            LiveBackMessageEntity entity = iterator.next();
            if (position < entity.getId()) {
                break;
            }
            XesLog.it(TAG, "showLiveMsg:time=" + entity.getId() + ",msg=" + entity.getText());
            chatMessageRecordDanmuBll.addMsg(entity);
            iterator.remove();
        }

    }

    /**
     * 发送直播互动消息
     *
     * @param title
     * @param content
     * @param data
     */
    private void sendLiveMsg(String title, String content, Map<String, String> data) {
        // Shows the message locally first; the server post below still runs when the send URL is
        // empty only if that URL is set.
        if (mMessageBll != null) {
            sendMessage(title, content, data);
        }
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity sendBackMsgEntity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        // Business type 5 marks a chat message; signUp uses 7 for the room-entry notice.
        sendBackMsgEntity.setBusinessType(5);
        sendBackMsgEntity.setStuName(dataStorage.getUserInfo().getShowName());
        sendBackMsgEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        long videoTime = 0;
        // Playback uses the player second; otherwise the time is seconds since initChatBll, so
        // after 95000 ms it sends 95.
        if (dataStorage.isPlayback()) {
            videoTime = lastPos;
            sendBackMsgEntity.setVideoTime(lastPos);
        } else {
            videoTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
        sendBackMsgEntity.setVideoTime(videoTime);
        sendBackMsgEntity.setMessage(title);
        sendBackMsgEntity.setContinueRights(continueRights);
        sendBackMsgEntity = addLightsInfo(sendBackMsgEntity);
        // Final copy for the response logs in the callbacks.
        final long finalVideoTime1 = videoTime;
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, sendBackMsgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "sendLiveMsg:onPmSuccess:videoTime=" + finalVideoTime1 +
                        "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "sendLiveMsg:onPmError:videoTime=" + finalVideoTime1
                        + ",err=" + responseEntity.getErrorMsg());
            }
        });
    }

    public void sendMessageToTeacher(String title, String content, Map<String, String> data) {

    }


    /**
     * Posts a room-entry notice to the send URL, with the student's show name followed by fixed
     * entry text, at the current lastPos.
     */
    private void signUp() {
        int classId = 0;
        if (dataStorage.getCourseInfo() != null) {
            classId = dataStorage.getCourseInfo().getClassId();
        }
        RecordSendBackMsgEntity sendBackMsgEntity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        sendBackMsgEntity.setBusinessType(7);
        sendBackMsgEntity.setStuName(dataStorage.getUserInfo().getShowName());
        sendBackMsgEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        sendBackMsgEntity.setContinueRights(continueRights);
        sendBackMsgEntity.setVideoTime(lastPos);
        sendBackMsgEntity.setMessage(dataStorage.getUserInfo().getShowName() + "进入直播间");
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, sendBackMsgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "signUp:onPmSuccess:lastPos=" + lastPos +
                        "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "signUp:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "signUp:lastPos=" + lastPos + ",onPmError=" + responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 返回直播间聊天模式
     *
     * @return
     */
    protected abstract int getPattern();

    /**
     * Keeps continueRights current from two plugin operations, each giving the value under its own
     * key; all other operations leave it unchanged.
     */
    @Override
    public void onChanged(PluginEventData pluginEventData) {
        super.onChanged(pluginEventData);
        switch (pluginEventData.getOperation()) {
            case "achieve_update":
                continueRights = pluginEventData.getInt("contiRights");
                break;
            case "achieve_data":
                continueRights = pluginEventData.getInt("achieve_rightLabel");
                break;
            default:
                break;
        }
    }

    /**
     * Adds light-board level and name when LightsBll reports the feature open; any exception
     * resets both fields to 0 and "".
     */
    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity mRequestEntity) {
        try {
            LightsBll lightBll = LightsBll.getInstance();
            if (lightBll.getIsOpen()) {
                // Reads user info from the LiveDataStorageManager singleton, not from this
                // driver's dataStorage field.
                DataStorage storage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lights = storage.getUserInfo().getLightBoard();
                mRequestEntity.setLightboardLevel(lights.getLightboardLevel());
                String lightboardName = lights.getLightboardName();
                // With no name on the user's board, the name comes from the board list entry with
                // the same level; the last match wins, and with none the empty name is kept.
                if (TextUtils.isEmpty(lightboardName)) {
                    String lightboard = lightboardName;
                    List<LightBoard> lightBoardList = storage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < lightBoardList.size(); i++) {
                        if (lights.getLightboardLevel() == lightBoardList.get(i).getLightboardLevel()) {
                            lightboard = lightBoardList.get(i).getLightboardName();
                        }
                    }
                    mRequestEntity.setLightboardName(lightboard);
                } else {
                    mRequestEntity.setLightboardName(lightboardName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mRequestEntity.setLightboardLevel(0);
            mRequestEntity.setLightboardName("");
        }
        return mRequestEntity;
    }

}
