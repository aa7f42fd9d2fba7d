/*
 * Runs a password-style chat interaction in a live room. wordInteractStart stores the interaction
 * id, attaches the overlay view, announces the question with a system chat notice, and subscribes
 * to the "getSendChatMessage" plugin event. Each non-empty message received while subscribed is
 * recorded and posted as a vote to the configured "commitVote" URL. A correct answer with gold
 * triggers an achievement update and the coin animation; a correct answer without gold plays the
 * no-coin animation. wordInteractEnd closes the question, logs all recorded inputs, posts a
 * closing notice and tears down through onDestroy, while onModeChange tears down without the log
 * or the notice.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.pager;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新口令互动
 */
public class WordInteractPager implements LifecycleOwner {
    /**
     * Tag passed to the mLogtf.d calls that take an explicit tag.
     */
    private static final String TAG = "WordRedPacketPager";

    private Context mContext;
    private BaseLivePluginDriver baseLivePluginDriver;
    private ILiveRoomProvider mLiveRoomProvider;
    private WordInteractView wordInteractView;
    /**
     * 口令互动ID
     */
    private String interactId;
    /**
     * 口令互动输入内容
     */
    private List<String> inputContentList = new ArrayList<>();

    private DLLoggerToDebug mLogtf;
    /**
     * Read once in the constructor; it decides whether stuIRCId is sent and the value of
     * isPlayback in each submission.
     */
    private boolean mIsPlayBack;
    /**
     * Module config JSON; the submit URL is looked up from it under "commitVote" on every
     * submission.
     */
    private String mInitModuleJsonStr;
    protected DataStorage dataStorage;
    protected LiveHttpAction liveHttpAction;
    protected LiveHttpAction mLiveHttpAction;
    /**
     * Kept so the subscription can be unregistered; null whenever no subscription is active.
     */
    private Observer<PluginEventData> getSendChatMessageObserver;

    public WordInteractPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, String initModuleJsonStr) {
        // The context comes from a weak reference, so it is whatever is still live at construction
        // and is later handed to the view.
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.baseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoomProvider;
        mInitModuleJsonStr = initModuleJsonStr;
        mLiveHttpAction = liveHttpAction;
        dataStorage = liveRoomProvider.getDataStorage();
        mIsPlayBack = liveRoomProvider.getDataStorage().isPlayback();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "WordInteractPager");
    }

    private void initView() {
        // The view is reused across starts, but initView still runs each time so it is re-attached
        // to the room.
        if (wordInteractView == null) {
            wordInteractView = new WordInteractView(mContext, baseLivePluginDriver, mLiveRoomProvider);
        }
        wordInteractView.initView();
    }

    private void initGetChatMessageObserver() {
        // Drops any earlier subscription first, so a repeated start does not leave two observers
        // that would each submit every message.
        if (getSendChatMessageObserver != null) {
            PluginEventBus.unregister("getSendChatMessage", getSendChatMessageObserver);
        }
        // Registers with this pager as owner, whose getLifecycle returns the room provider's
        // lifecycle.
        PluginEventBus.register(this, "getSendChatMessage", getSendChatMessageObserver = data -> {
            if (data != null) {
                String message = data.getString("message");
                if (!TextUtils.isEmpty(message)) {
                    mLogtf.d(TAG, "收到口令互动：" + message);
                    // Every non-empty message is recorded, duplicates included, before the server
                    // judges it; the list feeds the end-of-interaction log.
                    inputContentList.add(message);
                    submitWordInteract(message);
                }
            }
        });
    }

    public void wordInteractStart(String interactId) {
        mLogtf.d("口令互动开启，interactId：" + interactId);
        // The id is stored before the view and observer are set up, so every submission and log
        // line carries it.
        this.interactId = interactId;

        mLogtf.addInteractId(interactId);

        //初始化view
        initView();

        sendStartMessage();
        initGetChatMessageObserver();

        sendChatMessage("老师已开启口令互动，首次答对可获得金币奖励，快快参与吧~");
    }

    public void wordInteractEnd() {
        mLogtf.d("口令互动结束，interactId：" + interactId);

        // The log must run before onDestroy, which clears inputContentList; reversing them would
        // always report zero inputs.
        sendEndMessage();

        sendWordInteractLog();

        sendChatMessage("老师已结束口令互动，请继续认真听讲哦~");

        onDestroy();
    }

    private void sendStartMessage() {
        MessageActionBridge.questionShow(getClass(), 3, "输入口令领金币");
        mLogtf.d("口令互动开启 发送开启口令互动，interactId：" + interactId);
    }

    private void sendEndMessage() {
        // Counterpart of the call in sendStartMessage, with 0 and an empty title instead of 3 and
        // the prompt text.
        MessageActionBridge.questionShow(getClass(), 0, "");
        mLogtf.d("口令互动结束 发送结束口令互动消息，interactId：" + interactId);
    }

    private void sendWordInteractLog() {
        // Joins inputs with commas, e.g. ["abc","hi"] gives count 2 and "abc,hi"; an empty list
        // gives 0 and "".
        StringBuilder sb = new StringBuilder();
        for (String input : inputContentList) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(input);
        }
        WordInteractSnoLog.snoWordInputContent(mLiveRoomProvider.getDLLogger(), interactId, inputContentList.size(), sb.toString());
    }

    public void onModeChange(String mode) {
        mLogtf.d("口令互动切流，interactId：" + interactId + " ,mode: " + mode);
        // On a stream mode switch the question is closed and state torn down, but no input log or
        // chat notice is sent.
        sendEndMessage();
        onDestroy();
    }

    /**
     * 在聊天区插入系统通知
     */
    private void sendChatMessage(String content) {
        MessageActionBridge.showMsgInChat(getClass(), "系统通知", content, 3);
    }

    /**
     * 提交口令互动
     */
    private void submitWordInteract(String option) {
        // With no HTTP manager the message is not submitted at all, though it has already been
        // recorded.
        if (mLiveRoomProvider.getHttpManager() != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setJson(getBaseJson(option).toString());
            String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "commitVote");
            mLiveRoomProvider.getHttpManager().sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + jsonObject.toString());
                    int gold = jsonObject.optInt("gold");
                    //回答状态，1为答对
                    int answerStat = jsonObject.optInt("answerStat");
                    // Only answerStat 1 changes anything; other values show nothing. With gold 10
                    // an achievement carrying 10 gold is sent and the coin animation plays; with
                    // gold 0 the no-coin animation plays.
                    if (answerStat == 1) {
                        if (gold > 0) {
                            AchievementEntity entity = new AchievementEntity();
                            entity.setGold(gold);
                            AchieveEventBridge.achieveUpdate(getClass(), 0, entity);
                            // The view can already be null here, since the response may arrive
                            // after onDestroy has run.
                            if (wordInteractView != null) {
                                wordInteractView.initWordInteractLottieViewResult(true);
                            }
                        } else {
                            if (wordInteractView != null) {
                                wordInteractView.initWordInteractLottieViewResult(false);
                            }
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Errors and failures are only logged; the user sees no result for that
                    // message.
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + GSONUtil.toJson(responseEntity));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    mLogtf.d("口令互动收到结果 interactId：" + interactId + " ,msg: " + msg);
                }
            });
        }
    }

    /**
     * 构造请求参数
     */
    public JSONObject getBaseJson(String option) {
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("bizId", dataStorage.getPlanInfo().getBizId());
            // planId goes through valueOfInteger, so a non-numeric id is sent as 0.
            paramObj.put("planId", valueOfInteger(dataStorage.getPlanInfo().getId()));
            paramObj.put("classId", dataStorage.getCourseInfo().getClassId());
            paramObj.put("interactionId", interactId);
            paramObj.put("option", option); // 投票选择的选项
            // stuIRCId is only included for live sessions, not playback.
            if (!mIsPlayBack) {
                paramObj.put("stuIRCId", dataStorage.getEnterConfig().getIrcNick());
            }
            //0-直播，1-回放
            paramObj.put("isPlayback", mIsPlayBack ? 1 : 0);
            //投票类型：5-口令互动
            paramObj.put("voteType", 5);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and submitted.
            e.printStackTrace();
        }
        return paramObj;
    }

    public int valueOfInteger(String string) {
        // "42" yields 42; null, "" or "abc" make parseInt throw, and the catch leaves the result
        // at 0.
        int result = 0;
        try {
            result = Integer.parseInt(string);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each step is guarded or repeatable, so calling this twice, e.g. after end and then a mode
     * change, does nothing harmful.
     */
    public void onDestroy() {
        mLogtf.d(TAG, "口令互动：onDestroy");
        if (wordInteractView != null) {
            // The animation is cancelled before the view is detached and the reference dropped.
            wordInteractView.cancelAnimation();
            wordInteractView.onDestroy();
            wordInteractView = null;
        }
        if (getSendChatMessageObserver != null) {
            PluginEventBus.unregister("getSendChatMessage", getSendChatMessageObserver);
            getSendChatMessageObserver = null;
        }
        inputContentList.clear();
    }

    @Override
    public Lifecycle getLifecycle() {
        // Supplies the lifecycle the event-bus registration is bound to.
        return mLiveRoomProvider.getLifecycleOwner();
    }
}
