/*
 * Drives chat and danmu for recorded classes. It builds a ChatMessageRecordDanmuBll, waits for
 * module config, then pulls stored messages for a window of video time and releases each one when
 * playback reaches its second. Module "534" supplies the pull and send URLs and the limits. In
 * playback, the player callback feeds onPositionChanged, which tracks lastPos, spots seeks and
 * drives liveMsgRun on the main handler. getLiveMsg refills liveMessageEntities and showLiveMsg
 * drains it in time order, while sendLiveMsg and signUp post the student's own messages with video
 * time, lights and badge data.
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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecturer.bll.LecturerBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageRecordDanmuBll;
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

public class ChatMessageRecordDanmuDriver extends ChatMessageDriver {
    /**
     * Guards getLiveMsg so only one pull request is in flight at a time. It is cleared on success
     * and on the first two failures.
     */
    boolean isStartGetMessage = false;
    private int continueRights;
    private String getMassageUrl;
    private String sendMassageUrl;
    private int pullDuration;
    private int maxPullNum;
    private int perSecondMaxNum;
    private long startTime;
    private DataStorage dataStorage;
    private int pullFrequency;
    /**
     * Pending messages from the latest pull, sorted by id, which is treated as the video second.
     * Messages are removed from here as they are handed to the bll.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    /**
     * Copy of the last non-empty pull result; an empty response leaves it unchanged.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    /**
     * Last played position in whole seconds, set in onPositionChanged. It is the pull start, the
     * send video time in playback and the cut-off for type 130 messages.
     */
    private int lastPos;
    /**
     * Counts consecutive pull failures and is reset to 0 on success.
     */
    AtomicInteger retry = new AtomicInteger();
    ChatMessageRecordDanmuBll chatMessageRecordDanmuBll;
    Handler mHandler = AppMainHandler.createMainHandler();
    Runnable liveMsgRun = new Runnable() {
        @Override
        public void run() {
            getLiveMsg(lastPos);
            // Drops any pending post of this runnable before scheduling the next one, so a direct
            // run() call restarts the timer. With the default pullFrequency of 120, the next pull
            // is 120000 ms away.
            mHandler.removeCallbacks(this);
            // 0 means no pullFrequency was read from the module; then it does not repost.
            if (pullFrequency > 0) {
                mHandler.postDelayed(this, pullFrequency * 1000);
            }
        }
    };

    private boolean isFirst = true;
    /** Registered in initModule for playback, unregistered in onDestroy. */
    private PlayerTimeCallBack playerTimeCallBack;

    public ChatMessageRecordDanmuDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        dataStorage = mLiveRoomProvider.getDataStorage();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new ArrayList<>();
        // Relies on initChatBll having already assigned chatMessageRecordDanmuBll before this
        // line. The SendMsg hook below routes the view's outgoing text to sendLiveMsg.
        chatMessageRecordDanmuBll.setDataStorage(dataStorage);
        SendMsg sendMsg = new SendMsg() {
            @Override
            public void sendMessage(String msgJson, String pattern, Map<String, String> args) {
                sendLiveMsg(msgJson, pattern, args);
            }
        };
        chatMessageRecordDanmuBll.setSendMsg(sendMsg);
        chatMessageRecordDanmuBll.initView();
    }

    @Override
    void initChatBll() {
        // The same instance is kept in both fields: mMessageBll for the inherited driver code and
        // chatMessageRecordDanmuBll for the danmu-specific calls in this class.
        mMessageBll = chatMessageRecordDanmuBll = new ChatMessageRecordDanmuBll(mLiveRoomProvider.getWeakRefContext().get(), this, this);
        InitTypeEntity mInitTypeEntity = new InitTypeEntity();
        mInitTypeEntity.setMode(mCurrentMode);
        mInitTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(mInitTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        // Start of the clock that sendLiveMsg uses outside playback to measure video time in
        // seconds.
        startTime = SystemClock.elapsedRealtime();
        // Module data is read only once the framework reports that its module request succeeded,
        // because initModule depends on getModule.
        mLiveRoomProvider.addFrameworkRequestCallBack(new FrameworkRequestCallback() {
            @Override
            public void onInitModuleRequestSuccess() {
                initModule();
            }
        });
    }

    @Override
    public boolean sendMessage(String msgJson, String pattern, Map<String, String> args) {
        try {
            // Builds the chat payload and adds lights and badge fields. It then shows the message
            // locally under this student's IRC id and forwards it through MessageActionBridge. Any
            // failure is logged, and the method still returns true.
            JSONObject object = buildJSONObject(msgJson, pattern, args);
            object = addLightsInfo(object);
            object = addMWBadge(object);

            addMessage(mLiveRoomProvider.getDataStorage().getEnterConfig().getStuIrcId(), 0,
                    object);

            MessageActionBridge.sendMessage(ChatMessageDriver.class, object.toString());
        } catch (Exception e) {
            mLiveRoomProvider.getDLLogger().log2HuatuoException("livevideo_livebll_sendMessage", new HashMap<String, String>(), e);
        }
        return true;
    }

    private void initModule() {
        // Without the module, the URLs stay null, so getLiveMsg and sendLiveMsg return early and
        // neither signUp nor the player callback is set up.
        String moduleString = mLiveRoomProvider.getModule("534");
        if (moduleString != null) {
            try {
                JSONObject jsonObject = new JSONObject(moduleString);
                // getString throws JSONException when either URL key is absent, which skips the
                // rest of this block, including the playback callback. The numeric settings fall
                // back to 120, 50, 2 and 120.
                getMassageUrl = jsonObject.getString("getMessage");
                sendMassageUrl = jsonObject.getString("sendMassage");
                pullDuration = jsonObject.optInt("pullDuration", 120);
                maxPullNum = jsonObject.optInt("maxPullNum", 50);
                perSecondMaxNum = jsonObject.optInt("perSecondMaxNum", 2);
                pullFrequency = jsonObject.optInt("pullFrequency", 120);
                if (!TextUtils.isEmpty(sendMassageUrl)) {
                    // Announces the student's entry once, using businessType 7.
                    signUp();
                }
                if (dataStorage.isPlayback()) {
                    mLiveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(playerTimeCallBack = new PlayerTimeCallBack() {
                        @Override
                        public void onPlaying(final long currentPosition, long duration) {
                            // The player reports milliseconds and onPositionChanged works in
                            // seconds, so 65300 becomes 65.
                            onPositionChanged(currentPosition / 1000);
                        }

                        @Override
                        public void onSeiCurrent(long currentSeiPosition) {
                        }

                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only in-class mode. The first call pulls at once and then pulls again every pullFrequency
     * seconds.
     */
    public void onPositionChanged(long position) {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            // Keeps the previous second so the size of the jump can be measured below.
            long oldlastPos = lastPos;
            lastPos = (int) position;
            if (isFirst) {
                isFirst = false;
                liveMsgRun.run();
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            if (AppConfig.DEBUG) {
                XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
            }
            // Counts as a seek when playback moved backwards or jumped more than 2 s. From 10,
            // going to 11 or 12 is normal play, while going to 13 or to 9 is a seek.
            boolean seek = (oldlastPos > position) || ((position - oldlastPos) > 2);
            if (seek) {
                if (chatMessageRecordDanmuBll != null) {
                    // Passes the new position to the bll before a fresh pull from that position
                    // replaces the pending list.
                    chatMessageRecordDanmuBll.removeOverMsg(position);
                }
                // Cancels the scheduled pull so the next one starts from the new lastPos and the
                // period restarts.
                mHandler.removeCallbacks(liveMsgRun);
                liveMsgRun.run();
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            // Releases pending messages up to this second on every position update.
            if (!liveMessageEntities.isEmpty()) {
                showLiveMsg(position);
            }
        }
    }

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

    private void getLiveMsg(final long position) {
        // Pulls are skipped entirely when no send URL is configured.
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            // classId falls back to 0 without course info. The plan id must be a numeric string,
            // or parseInt throws.
            int classId = dataStorage.getCourseInfo() != null ? dataStorage.getCourseInfo().getClassId() : 0;
            RecordGetLiveBackMsgEntity getLiveBackMsgEntity = new RecordGetLiveBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
            // The request window starts at the given position and carries the three limits read
            // from the module.
            getLiveBackMsgEntity.setVideoTimeStart(position);
            getLiveBackMsgEntity.setPullDuration(pullDuration);
            getLiveBackMsgEntity.setMaxPullNum(maxPullNum);
            getLiveBackMsgEntity.setPerSecondMaxNum(perSecondMaxNum);
            mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, getLiveBackMsgEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    XesLog.it(TAG, "getLiveMsg:onPmSuccess:position=" + position + "," + responseEntity.getJsonObject());
                    LiveBackMessageParser parser = new LiveBackMessageParser();
                    ArrayList<LiveBackMessageEntity> list = parser.parserRecordBackMessageInfo(responseEntity,
                            dataStorage.getUserInfo().getId());
                    // Sorted ascending by id so showLiveMsg can stop at the first message that is
                    // still in the future.
                    Collections.sort(list, new Comparator<LiveBackMessageEntity>() {
                        @Override
                        public int compare(LiveBackMessageEntity o1, LiveBackMessageEntity o2) {
                            if (o1.getId() > o2.getId()) {
                                return 1;
                            } else if (o1.getId() < o2.getId()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
                    // Frees the guard and resets the failure count before the lists are refilled.
                    isStartGetMessage = false;
                    retry.set(0);
                    // Pending messages are always replaced, but liveMessageEntitiesAll is replaced
                    // only when the response is non-empty.
                    liveMessageEntities.clear();
                    if (!list.isEmpty()) {
                        liveMessageEntitiesAll.clear();
                        liveMessageEntities.addAll(list);
                        liveMessageEntitiesAll.addAll(liveMessageEntities);
                    }
                    for (int i = 0; i < liveMessageEntities.size(); i++) {
                        // Type 130 messages at or before lastPos go to the bll at once instead of
                        // waiting for showLiveMsg. The i-- keeps the loop on the element that
                        // shifted into the removed slot.
                        if ("130".equals("" + liveMessageEntities.get(i).getType())) {
                            if (lastPos >= liveMessageEntities.get(i).getId()) {
                                chatMessageRecordDanmuBll.addMsg(liveMessageEntities.remove(i));
                                i--;
                            }
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    XesLog.it(TAG, "getLiveMsg:onPmFailure=" + msg);
                    // getAndAdd returns the old count, so the first two failures (counts 0 and 1)
                    // free the guard for a later pull. From the third failure on, the guard stays
                    // set and getLiveMsg sends no more requests.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    XesLog.it(TAG, "getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                    // Applies the same retry rule as onPmFailure.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    private void showLiveMsg(long videoSec) {
        // Walks the sorted pending list and hands each message whose second is at or before
        // videoSec to the bll, removing it. For example, ids 5, 8 and 12 at videoSec 9 show 5 and
        // 8 and leave 12 pending.
        for (Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator(); iterator.hasNext(); ) {
            LiveBackMessageEntity backMsg = iterator.next();
            long time = backMsg.getId();
            if (videoSec < time) {
                break;
            }
            XesLog.it(TAG, "showLiveMsg:time=" + backMsg.getId() + ",msg=" + backMsg.getText());
            chatMessageRecordDanmuBll.addMsg(backMsg);
            iterator.remove();
        }
    }

    public int getContinueRights() {
        // Queries the achievement plugin. When it returns null, the last fetched value (initially
        // 0) is returned instead.
        PluginActionData result = mLiveRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        if (result != null) {
            continueRights = result.getInt("IAchievementEvent.rightLabel");
        }
        return continueRights;
    }

    /**
     * 发送录播直播弹幕
     */
    private void sendLiveMsg(String msgJson, String pattern, Map<String, String> args) {
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        // The student's own danmu is shown locally right away, before the send request and
        // whatever its outcome.
        PluginEventData pluginEventData = new PluginEventData(getClass(), "add_danmu");
        pluginEventData.putString("name", "我");
        pluginEventData.putString("message", "我：" + msgJson);
        pluginEventData.putString("imgPath", dataStorage.getUserInfo().getAvatar());
        pluginEventData.putBoolean("isMine", true);
        pluginEventData.putInt("barrageType", 1);
        pluginEventData.putBoolean("isLive", dataStorage.isPlayback());
        pluginEventData.putInt("continueRights", getContinueRights());
        DanmuBridge.addCommonDanmu(pluginEventData);
        long videoTime = 0;
        int classId = dataStorage.getCourseInfo() != null ? dataStorage.getCourseInfo().getClassId() : 0;
        RecordSendBackMsgEntity backMsgEntity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        // businessType 6 here, against 7 in signUp.
        backMsgEntity.setBusinessType(6);
        backMsgEntity.setStuName(dataStorage.getUserInfo().getShowName());
        backMsgEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        // Video time is lastPos in playback. Otherwise it is seconds since initChatBll: a
        // startTime of 10000 ms and a current time of 75500 ms give 65.
        if (dataStorage.isPlayback()) {
            videoTime = lastPos;
            backMsgEntity.setVideoTime(lastPos);
        } else {
            videoTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        }
        // This setter runs on both paths, so in playback it writes the same lastPos value again.
        backMsgEntity.setVideoTime(videoTime);
        backMsgEntity.setMessage(msgJson);
        // Each getContinueRights call re-queries the achievement plugin.
        backMsgEntity.setContinueRights(getContinueRights());
        backMsgEntity = addLightsInfo(backMsgEntity);
        backMsgEntity = addMWBadge(backMsgEntity);
        // Effectively final copy so the callbacks can log it.
        final long finalVideoTime = videoTime;
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, backMsgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "sendLiveMsg:onPmSuccess:videoTime=" + finalVideoTime + "," + responseEntity.getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.dt(TAG, "sendLiveMsg:onPmFailure=" + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.dt(TAG, "sendLiveMsg:onPmError:videoTime=" + finalVideoTime + ",err=" + responseEntity.getErrorMsg());
            }
        });
    }

    private void signUp() {
        int classId = dataStorage.getCourseInfo() != null ? dataStorage.getCourseInfo().getClassId() : 0;
        // Same classId fallback and numeric plan id rule as getLiveMsg.
        RecordSendBackMsgEntity backMsgEntity = new RecordSendBackMsgEntity(dataStorage.getPlanInfo().getBizId(), Integer.parseInt(dataStorage.getPlanInfo().getId()), classId);
        backMsgEntity.setBusinessType(7);
        backMsgEntity.setStuName(dataStorage.getUserInfo().getShowName());
        backMsgEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        backMsgEntity.setContinueRights(getContinueRights());
        // lastPos is the last position seen, or 0 if none has arrived yet, since signUp runs from
        // initModule.
        backMsgEntity.setVideoTime(lastPos);
        backMsgEntity.setMessage(dataStorage.getUserInfo().getShowName() + "进入直播间");
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, backMsgEntity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.dt(TAG, "signUp:onPmSuccess:lastPos=" + lastPos + "," + responseEntity.getJsonObject());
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

    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity mRequestEntity) {
        try {
            // Adds lights data only when the lights feature is open, and reads the global
            // DataStorage rather than the field.
            if (LightsBll.getInstance().getIsOpen()) {
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();
                mRequestEntity.setLightboardLevel(lightBoard.getLightboardLevel());
                String name = lightBoard.getLightboardName();
                // Without a board name, the list entry with the same level supplies one. With
                // several matches the last one wins, and with none the name stays as it was.
                if (TextUtils.isEmpty(name)) {
                    List<LightBoard> list = dataStorage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < list.size(); i++) {
                        if (lightBoard.getLightboardLevel() == list.get(i).getLightboardLevel()) {
                            name = list.get(i).getLightboardName();
                        }
                    }
                    mRequestEntity.setLightboardName(name);
                } else {
                    mRequestEntity.setLightboardName(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, the entity is sent with level 0 and an empty name.
            mRequestEntity.setLightboardLevel(0);
            mRequestEntity.setLightboardName("");
        }
        return mRequestEntity;
    }


    protected RecordSendBackMsgEntity addMWBadge(RecordSendBackMsgEntity backMsgEntity) {
        try {
            // The badge flag is set only outside playback and when the lecturer has a badge.
            // Errors are printed and leave the entity unchanged.
            if (dataStorage != null && !dataStorage.isPlayback() && LecturerBll.getInstance().isHasBadge())
                backMsgEntity.setMwhdhz(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backMsgEntity;
    }

}
