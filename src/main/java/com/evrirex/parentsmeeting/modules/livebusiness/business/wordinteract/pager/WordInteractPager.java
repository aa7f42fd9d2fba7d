/*
 * Runs one chat-based password interaction in live or playback. wordInteractStart stores the
 * interaction id, builds the result view, subscribes to the event bus, switches the chat input
 * into password mode and posts a system tip. Each LiveMsgEvent that arrives on the main thread is
 * recorded and posted as an answer. A successful response with answerStat 1 plays a coin or
 * no-coin animation. wordInteractEnd or onModeChange restores normal chat and calls onDestroy,
 * which unsubscribes, tears down the view and clears the recorded inputs. Only wordInteractEnd
 * also sends the input report and the closing tip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.pager;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.WordInteractSnoLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口令互动
 * 直播、直播回放都是这个类
 *
 */
public class WordInteractPager {

    private static final String TAG = "WordRedPacketPager";

    protected ILiveMsgService msgService;
    protected LiveViewAction mLiveViewAction;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 是否是回放
     */
    private boolean mIsPlayBack;
    /**
     * 视频信息
     */
    protected LiveGetInfo mGetInfo;
    protected LiveHttpAction liveHttpAction;
    protected LiveHttpAction mLiveHttpAction;
    /**
     * Inputs received during the current interaction, kept in arrival order with duplicates.
     * sendWordInteractLog reads them and onDestroy clears them.
     */
    private List<String> inputContentList = new ArrayList<>();
    /**
     * Set by wordInteractStart and sent with every answer and log line. It stays null until start
     * is called.
     */
    private String interactId;

    /**
     * 口令互动 view
     */
    private WordInteractView wordInteractView;

    private LogToFile mLogtf;

    public WordInteractPager(Context mContext, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, boolean isPlayBack) {
        this.mContext = mContext;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.mIsPlayBack = isPlayBack;
        mLogtf = new LogToFile(mContext, "WordInteractPager");
        // The service lookup may return null, so sendStartMessage and sendEndMessage check it
        // before each use.
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    /**
     * 口令互动初始化 view  LottieAnimationView
     */
    private void initView() {
        // The wrapper object is reused across interactions, but its initView inflates and adds a
        // fresh layout on every call.
        if (wordInteractView == null) {
            wordInteractView = new WordInteractView(mContext, mLiveViewAction);
        }
        wordInteractView.initView();
    }

    /**
     * 口令互动开始
     */
    public void wordInteractStart(String interactId) {
        mLogtf.d("口令互动开启，interactId：" + interactId);
        this.interactId = interactId;
        initView();
        // onEvent receives chat input only after this registration, so events sent before start
        // are not handled here.
        EventBusUtil.register(this);
        sendStartMessage();
        sendChatMessage("老师已开启口令互动，首次答对可获得金币奖励，快快参与吧~");
    }

    /**
     * 口令互动结束
     */
    public void wordInteractEnd() {
        mLogtf.d("口令互动结束，interactId：" + interactId);
        // The report must run before onDestroy, because onDestroy clears inputContentList.
        sendEndMessage();
        sendWordInteractLog();
        sendChatMessage("老师已结束口令互动，请继续认真听讲哦~");
        onDestroy();
    }

    /**
     * 通知聊天区进入口令输入模式
     */
    private void sendStartMessage() {
        if (msgService != null) {
            msgService.isSendChatMsgToOtherPlugin(new MessageConfig(true, "输入口令领金币"));
        }
        mLogtf.d("口令互动开启 发送开启口令互动，interactId：" + interactId);
    }

    private void sendEndMessage() {
        if (msgService != null) {
            msgService.isSendChatMsgToOtherPlugin(new MessageConfig(false, ""));
        }
        mLogtf.d("口令互动结束 发送结束口令互动消息，interactId：" + interactId);
    }

    /**
     * Joins the inputs with commas and reports them with their count. For example,
     * ["abc","abc","x"] gives count 3 and "abc,abc,x". An empty list gives count 0 and "".
     */
    private void sendWordInteractLog() {
        StringBuilder stringBuilder = new StringBuilder();
        for (String inputContent : inputContentList) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(inputContent);
        }
        WordInteractSnoLog.snoWordInputContent(WordInteractSnoLog.getDebugInstance(mContext), interactId, inputContentList.size(), stringBuilder.toString());
    }

    /**
     * 课程切流
     *
     * @param mode
     */
    public void onModeChange(String mode) {
        mLogtf.d("口令互动切流，interactId：" + interactId + " ,mode: " + mode);
        // A mode change only restores chat mode and tears down. It sends no input report and no
        // chat tip.
        sendEndMessage();
        onDestroy();
    }

    /**
     * 在聊天区添加系统提示
     */
    private void sendChatMessage(String message) {
        LiveMessageSend liveSocket = ProxUtil.getProxUtil().get(mContext, LiveMessageSend.class);
        if (liveSocket != null) {
            liveSocket.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, message);
        }
    }

    /**
     * 提交答案
     */
    private void submitWordInteract(String result) {
        // The answer is dropped without a request, although onEvent has already added it to
        // inputContentList.
        if (mLiveHttpAction == null || mGetInfo == null) {
            return;
        }
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setJson(getBaseJson(result).toString());
        String url = mGetInfo.getProperties(28, "commitVote");
        mLiveHttpAction.sendJsonPostDefault(url, requestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject result = (JSONObject) responseEntity.getJsonObject();
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + result.toString());
                int gold = result.optInt("gold");
                // Only answerStat 1 leads to an animation. Gold above 0 also updates the
                // achievement state with that amount and picks the coin animation. Gold of 0 or
                // missing picks the no-coin one. Any other answerStat is only logged.
                if (result.optInt("answerStat") == 1) {
                    if (gold > 0) {
                        AchievementEntity entity = new AchievementEntity();
                        entity.setGold(gold);
                        AchievementStateManager.updateAchieveState(mContext, entity);
                        wordInteractView.initWordInteractLottieViewResult(true);
                    } else {
                        wordInteractView.initWordInteractLottieViewResult(false);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " json: " + GSONUtil.toJson(responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLogtf.d("口令互动收到结果 interactId：" + interactId + " ,msg: " + msg);
            }
        });
    }

    /**
     * Builds the request body for one answer. If a put throws JSONException, the fields added
     * before it are still returned.
     */
    public JSONObject getBaseJson(String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", mGetInfo.getBizId());
            // Ids that do not parse as numbers are sent as 0, through valueOfInteger.
            jsonObject.put("planId", valueOfInteger(mGetInfo.getId()));
            jsonObject.put("classId", valueOfInteger(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("interactionId", interactId);
            jsonObject.put("option", result);
            //直播
            if (!mIsPlayBack) {
                // stuIRCId is included only in live mode. isPlayback tells the two modes apart
                // with 1 or 0.
                jsonObject.put("stuIRCId", mGetInfo.getIrcNick());
            }
            jsonObject.put("isPlayback", mIsPlayBack ? 1 : 0);//是否是回放
            jsonObject.put("voteType", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Any parse failure, including null, returns 0. For example, "1024" gives 1024 and "12a" gives
     * 0.
     */
    public int valueOfInteger(String string) {
        int ret = 0;
        try {
            ret = Integer.parseInt(string);
        } catch (Exception ex) {
        }
        return ret;
    }

    //收到聊天输入的口令后提交
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveMsgEvent event) {
        if (event != null) {
            Loger.d(TAG, "收到口令互动：" + event.getMsg());
            // Every input is recorded before submission, even if the submission is skipped or
            // fails.
            inputContentList.add(event.getMsg());
            submitWordInteract(event.getMsg());
        }
    }

    public void onDestroy() {
        Loger.d(TAG, "口令互动：" + "onDestroy");
        // Unregistering stops further chat input from being submitted after the interaction ends.
        EventBusUtil.unregister(this);
        if (wordInteractView != null) {
            wordInteractView.cancelAnimation();
            wordInteractView.onDestroy();
        }
        // Clearing here keeps the next interaction's report free of earlier inputs.
        inputContentList.clear();
    }

}
