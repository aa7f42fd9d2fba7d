/*
 * Fetches playback chat messages, replays them against the video position, and posts new ones. The
 * constructor reads ids from data storage, and the URLs and pull limits from a module JSON.
 * onPositionChanged takes the playback position: on its first call it starts a repeating pull, on
 * a seek it restarts that pull, and it hands due messages to the action listener. getLiveMsg
 * stores each sorted batch in liveMessageEntities, and showLiveMsg drains that list in id order.
 * sendLiveMsg posts a user message after addLightsInfo adds the lights fields. The
 * isStartGetMessage flag stops a new pull from being sent while one is still pending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.bean.LightBoard;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.controller.LiveDataStorageManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll.LightsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordGetLiveBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.RecordSendBackMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IPlaybackMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ChatMessageBackChatBll {
    /**
     * 日志标识
     */
    private static final String TAG = ChatMessageBackChatBll.class.getSimpleName();
    private String getMassageUrl;
    private String sendMassageUrl;
    /** 拉数据的时长 */
    private int pullDuration;
    /** 最大数据量 */
    private int maxPullNum;
    /** 每秒弹幕 */
    private int perSecondMaxNum;
    /** 拉数据的频率 */
    private int pullFrequency;
    /**
     * Last playback position as an int; messages whose id is at or below it are due. It starts at
     * 0.
     */
    private int lastPos;
    /**
     * Stays true until the first in-class position update, which starts the repeating pull.
     */
    private boolean isFirstRequest = true;
    private int mBizId;
    private String mPlanId;
    private int mClassId;
    private String mStuId;
    private int mContinueRights;
    private DataStorage dataStorage;

    /**
     * Set while a pull is in flight, and getLiveMsg sends nothing while it is true. A success
     * clears it, and so do the first two failures in a row.
     */
    boolean isStartGetMessage = false;
    /**
     * Counts failed pulls in a row and is reset to 0 on success.
     */
    AtomicInteger retry = new AtomicInteger();
    Handler mHandler = AppMainHandler.createMainHandler();
    /**
     * Copy of the last non-empty batch. Unlike liveMessageEntities, it is not drained as messages
     * are shown.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntitiesAll;
    /**
     * Pending messages of the current batch, sorted by id. It is copy-on-write, so showLiveMsg can
     * remove entries while it iterates over a snapshot.
     */
    List<LiveBackMessageEntity> liveMessageEntities;
    /** 基本信息 */
    protected ILiveRoomProvider mLiveRoomProvider;
    /** debug */
    private DLLoggerToDebug mDebugLog;
    /**
     * Receives shown messages and seek removals. Every call site checks it for null, so it may be
     * left unset.
     */
    IPlaybackMessageAction mPlaybackMessageAction;

    public void setPlaybackMessageAction(IPlaybackMessageAction playbackMessageAction) {
        this.mPlaybackMessageAction = playbackMessageAction;
    }

    public void setContinueRights(int continueRights) {
        this.mContinueRights = continueRights;
    }

    /**
     * Runs a pull and reposts itself after pullFrequency seconds, replacing any pending post. With
     * no pullFrequency read from the module (0) it does not repost.
     */
    Runnable liveMsgRun = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            getLiveMsg(lastPos);
            if (pullFrequency > 0) {
                mHandler.postDelayed(this, pullFrequency * 1000);
            }
        }
    };

    /**
     * Stops the repeating pull. The owning driver calls this from its onDestroy.
     */
    public void onDestroy() {
        mHandler.removeCallbacks(liveMsgRun);
    }

    public ChatMessageBackChatBll(ILiveRoomProvider liveRoomProvider) {
        mLiveRoomProvider = liveRoomProvider;
        dataStorage = liveRoomProvider.getDataStorage();
        mBizId = dataStorage.getPlanInfo().getBizId();
        mPlanId = dataStorage.getPlanInfo().getId();
        mClassId = dataStorage.getCourseInfo().getClassId();
        mStuId = dataStorage.getUserInfo().getId();
        liveMessageEntitiesAll = new ArrayList<>();
        liveMessageEntities = new CopyOnWriteArrayList<>();
        mDebugLog = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        initModuleData();
    }

    private void initModuleData() {
        // Module "534" is tried first, and "2048" is read only when that is null or empty.
        String moduledata = mLiveRoomProvider.getModule("534");
        if (TextUtils.isEmpty(moduledata)) {
            moduledata = mLiveRoomProvider.getModule("2048");
        }
        if (moduledata != null) {
            try {
                JSONObject jsonObject = new JSONObject(moduledata);
                // getString throws when a key is missing, and the later fields then keep their
                // zero defaults. For example, with no "sendMassage" key getMassageUrl is set, but
                // pullFrequency stays 0 and liveMsgRun never reposts.
                getMassageUrl = jsonObject.getString("getMessage");
                sendMassageUrl = jsonObject.getString("sendMassage");
                pullDuration = jsonObject.optInt("pullDuration", 120);
                maxPullNum = jsonObject.optInt("maxPullNum", 50);
                perSecondMaxNum = jsonObject.optInt("perSecondMaxNum", 2);
                pullFrequency = jsonObject.optInt("pullFrequency", 120);
            } catch (Exception e) {
                XesLog.it(TAG, "initModuleData:e=" + e.getMessage());
            }
        }
    }

    public void onPositionChanged(long position) {
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            long oldlastPos = lastPos;
            // Truncated to an int, though the comparisons below still use the full long position.
            lastPos = (int) position;
            if (isFirstRequest) {
                isFirstRequest = false;
                liveMsgRun.run();//马上拉取一次弹幕
                // liveMsgRun has already reposted itself, so this adds a second pending post; the
                // next run removes it through removeCallbacks.
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            if (AppConfig.DEBUG) {
                XesLog.it(TAG, "onPosition:oldlastPos=" + oldlastPos + ",position=" + position);
            }
            // A jump backwards, or forwards by more than 2, counts as a seek. From 10 to 15 the
            // gap is 5, so overdue messages are removed and a pull restarts at the new lastPos;
            // from 10 to 11 nothing restarts. The first call also takes this branch when it starts
            // above 2, but if the first pull has not answered yet, isStartGetMessage makes
            // getLiveMsg skip the repeat.
            if (oldlastPos > position || position - oldlastPos > 2) {//回退或前进大于2s
                if (mPlaybackMessageAction != null) {
                    mPlaybackMessageAction.onRemoveOverMsg(position);
                }
                mHandler.removeCallbacks(liveMsgRun);
                liveMsgRun.run();//马上拉取一次弹幕
                mHandler.postDelayed(liveMsgRun, pullFrequency * 1000);
            }
            if (!liveMessageEntities.isEmpty()) {
                showLiveMsg(position);
            }
        }
    }

    /**
     * 获取回放弹幕
     */
    private void getLiveMsg(final long position) {
        // With no URL from the module nothing is requested, while the timer goes on reposting.
        if (TextUtils.isEmpty(getMassageUrl)) {
            XesLog.it(TAG, "getMassageUrl null");
            return;
        }
        if (!isStartGetMessage) {
            isStartGetMessage = true;
            // A non-numeric plan id becomes 0 here instead of throwing.
            int planid = XesConvertUtils.tryParseInt(mPlanId,0);
            RecordGetLiveBackMsgEntity mRequestEntity = new RecordGetLiveBackMsgEntity(mBizId, planid, mClassId);
            mRequestEntity.setVideoTimeStart(position);
            mRequestEntity.setPullDuration(pullDuration);
            mRequestEntity.setMaxPullNum(maxPullNum);
            mRequestEntity.setPerSecondMaxNum(perSecondMaxNum);
            mLiveRoomProvider.getHttpManager().sendJsonPost(getMassageUrl, mRequestEntity,
                    new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            LiveBackMessageParser mMsgParser = new LiveBackMessageParser();
                            ArrayList<LiveBackMessageEntity> list = mMsgParser
                                    .parserRecordBackMessageInfo(responseEntity, mStuId);
                            // Sorting by id puts the batch in time order, because ids are compared
                            // with the playback position. showLiveMsg relies on this order to stop
                            // at the first later message.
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
                            isStartGetMessage = false;
                            retry.set(0);
                            // Every answer replaces the pending list, even an empty one, while
                            // liveMessageEntitiesAll keeps the previous batch when the new one is
                            // empty.
                            liveMessageEntities.clear();
                            if (!list.isEmpty()) {
                                liveMessageEntitiesAll.clear();
                                liveMessageEntities.addAll(list);
                                liveMessageEntitiesAll.addAll(liveMessageEntities);
                            }
                            XesLog.dt(TAG, "getLiveMsg:num=" + list.size());
                            for (int i = 0; i < liveMessageEntities.size(); i++) {
                                // Type "130" messages at or before lastPos are shown as soon as
                                // the batch arrives, without waiting for the next position update.
                                // They are then removed from the pending list.
                                if (("130".equals("" + liveMessageEntities.get(i).getType())) && lastPos >= liveMessageEntities.get(i).getId()) {
                                    if (mPlaybackMessageAction != null) {
                                        mPlaybackMessageAction.onShowMsg(liveMessageEntities.get(i));
                                    }
                                    // The i-- makes the loop look again at the index that the next
                                    // entry has moved into.
                                    liveMessageEntities.remove(i--);
                                }
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            XesLog.it(TAG, "getLiveMsg:onPmFailure=" + msg);
                            // getAndAdd returns the old count. The first and second failures
                            // (counts 0 and 1) clear the flag; the third leaves it set, and since
                            // only a success clears it again, no further pulls are sent.
                            if (retry.getAndAdd(1) < 2) {
                                isStartGetMessage = false;
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            XesLog.it(TAG, "getLiveMsg:onPmError=" + responseEntity.getErrorMsg());
                            // Same limit as onPmFailure, using the same counter.
                            if (retry.getAndAdd(1) < 2) {
                                isStartGetMessage = false;
                            }
                        }
                    });
        }
    }

    /**
     * 显示弹幕
     */
    private void showLiveMsg(long newPosition) {
        try {
            // The loop runs over a snapshot of the copy-on-write list, so removing the shown entry
            // does not disturb it.
            for (LiveBackMessageEntity liveBackMessage : liveMessageEntities) {
                if (newPosition >= liveBackMessage.getId()) {
                    XesLog.it(TAG, "showLiveMsg:time=" + liveBackMessage.getId() + ",msg=" + liveBackMessage.getText());
                    if (mPlaybackMessageAction != null) {
                        mPlaybackMessageAction.onShowMsg(liveBackMessage);
                    }
                    liveMessageEntities.remove(liveBackMessage);
                } else {
                    // The first message later than newPosition ends the loop, since every entry
                    // after it comes later in id order.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mDebugLog) {
                mDebugLog.d("showLiveMsg Exception:" + e.getMessage());
            }
        }
    }

    public void sendLiveMsg(String msg, String stuName, Map<String, String> header, final long videoTime) {
        if (TextUtils.isEmpty(sendMassageUrl)) {
            return;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric plan id, whereas the
        // pull request falls back to 0.
        RecordSendBackMsgEntity mRequestEntity = new RecordSendBackMsgEntity(mBizId, Integer.parseInt(mPlanId), mClassId);
        mRequestEntity.setBusinessType(5);
        // Name and avatar are read from data storage at send time.
        mRequestEntity.setStuName(dataStorage.getUserInfo().getShowName());
        mRequestEntity.setImgPath(dataStorage.getUserInfo().getAvatar());
        mRequestEntity.setVideoTime(videoTime);
        mRequestEntity.setMessage(msg);
        mRequestEntity.setContinueRights(mContinueRights);
        RecordSendBackMsgEntity requestEntity = addLightsInfo(mRequestEntity);
        mLiveRoomProvider.getHttpManager().sendJsonPost(sendMassageUrl, requestEntity,
                new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The outcome is only logged, and no response is retried or shown.
                        XesLog.dt(TAG, "sendLiveMsg:onPmSuccess:videoTime=" + videoTime + "," + responseEntity.getJsonObject());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesLog.dt(TAG, "sendLiveMsg:onPmFailure=" + msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        XesLog.dt(TAG, "sendLiveMsg:onPmError:videoTime=" + videoTime + ",err=" + responseEntity.getErrorMsg());
                    }
                });
    }


    // 增加勋章信息
    protected RecordSendBackMsgEntity addLightsInfo(RecordSendBackMsgEntity mRequestEntity) {

        try {
            // Lights info is added only when the lights feature is open; otherwise the entity is
            // sent without it.
            if (LightsBll.getInstance().getIsOpen()) {
                // Reads the user from the shared storage manager rather than from the
                // constructor's dataStorage field.
                DataStorage dataStorage = LiveDataStorageManager.getInstance().getDataStorage();
                LightBoard lightBoard = dataStorage.getUserInfo().getLightBoard();
                mRequestEntity.setLightboardLevel(lightBoard.getLightboardLevel());
                String lightsTitle = lightBoard.getLightboardName();
                // An empty name is looked up in the user's board list by matching level. The loop
                // does not stop early, so the last match wins, and with no match the name stays
                // empty.
                if (TextUtils.isEmpty(lightsTitle)) {
                    List<LightBoard> lightLevelInfoList = dataStorage.getUserInfo().getLightBoardList();
                    for (int i = 0; i < lightLevelInfoList.size(); i++) {
                        if (lightBoard.getLightboardLevel() == lightLevelInfoList.get(i).getLightboardLevel()) {
                            lightsTitle = lightLevelInfoList.get(i).getLightboardName();
                        }
                    }
                    mRequestEntity.setLightboardName(lightsTitle);
                } else {
                    mRequestEntity.setLightboardName(lightsTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a null board or list, resets the entity to level 0 and an
            // empty name before it is returned.
            mRequestEntity.setLightboardLevel(0);
            mRequestEntity.setLightboardName("");
        }

        return mRequestEntity;

    }
}
