/*
 * Runs the in-class gift feature. Teacher signals (notice 106) and room topics open or close a
 * gift panel for one interaction id. Notice 10110 shows a thumbs-up prompt that closes itself
 * after a three-second countdown, and private messages of type 10106 become gift danmaku. A single
 * GiftsEntity holds the state shared by all these paths: the current interaction id, the open
 * flag, the gift list and the gold balance. Opening builds the GIftsBll view action lazily, binds
 * the send listener and fetches the gift list; sendGift posts the chosen gift and then broadcasts
 * a 10106 message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.bll.GIftsBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftPostEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity.GiftsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.http.GiftsParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.listener.GiftSendListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.log.GiftBusinessLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.mvp.IGiftsModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发送礼物
 *
 */
public class GiftsDriver extends LiveBaseBll implements NoticeAction, TopicAction, IGiftsModel, MessageAction {
    private static final String TAG = "GiftsDriver";
    private IGiftsAction mGiftAction;
    private GiftsHttpManager mHttp;
    private GiftsParser mGiftsParser;
    /**
     * Topic keys: onTopic reads the _f key in training mode and the other one outside it.
     */
    private static final String TOPIC_KEY_WORD_T = "openGift";
    private static final String TOPIC_KEY_WORD_F = "openGift_f";
    /**
     * Notice types routed to onNotice: 106 opens or closes the gift panel, and 10110 shows the
     * thumbs-up prompt.
     */
    private int[] noticeCodes = {106, 10110};
    private LiveDanmakuAction mLiveDanmakuAction;
    /**
     * Set true when the panel opens and false in closeGift; showDanmaku drops incoming gift
     * danmaku while it is false.
     */
    boolean isShowDanmu;
    /**
     * Shared state for the current interaction, changed in place by every path and handed as-is to
     * the view action and the parser.
     */
    GiftsEntity mGiftEntity=new GiftsEntity();;
    /**
     * Countdown for the thumbs-up prompt: task lowers time once a second, and the prompt closes
     * when time reaches exactly 0.
     */
    Timer timer = new Timer();
    /**
     * Guarded by the GiftsDriver monitor, which both the TimerTask and the 10110 reset in onNotice
     * lock; each 10110 resets it to 3.
     */
    int time = 3;
    /**
     * Makes sure the single TimerTask is scheduled only once, because java.util.Timer throws if
     * the same task is scheduled twice.
     */
    boolean isSHow = true;
    /**
     * Looked up in the constructor and passed to every GiftBusinessLog call in this class.
     */
    LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Result sink for the gift-list request: a success stores the list, and any failure falls back
     * to the view action's default data. The fallback needs mGiftAction, which exists because
     * showFirstGift calls initActionInNeed before onGetGiftsInfo.
     */
    AbstractBusinessDataCallBack getGiftsCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] must be the parsed List<GiftsDetailEntity> that onPmSuccess passes in.
            List<GiftsDetailEntity> listGifts = (List) objData[0];
            mGiftEntity.setListGifts(listGifts);

        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            mGiftEntity.setListGifts(mGiftAction.getDefaultData());
        }
    };
    /**
     * Runs on the timer thread each second once the first 10110 arrives, under the same monitor as
     * the reset in onNotice. time keeps falling below 0, so only the tick that lands exactly on 0
     * sends a message. For example, a reset to 3 gives 2, 1, 0 over three ticks and a single
     * close.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            synchronized (GiftsDriver.this) {
                time--;
                if (time == 0) {
                    Message message = new Message();
                    // handleMessage ignores obj and what; any message closes the prompt.
                    message.obj = 1;
                    handler.sendMessage(message);
                }
            }
        }
    };
    /**
     * Moves the close onto the thread whose looper was current when the driver was built, since
     * the TimerTask runs on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mGiftAction != null) {
                mGiftAction.closeGiveThumbsUp("");
            }
        }
    };

    public GiftsDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        // Fetches the debug sink used by every log call from the activity's proxy registry.
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
    }

    /**
     * Receives gift broadcasts. A type 10106 body carries the sender name, gift name and image
     * url, the same keys sendGift writes, and is shown as danmaku with state false.
     */
    @Override
    public void onPrivateMessage(boolean isSelf, final String sender, String login, String hostname, String target, String message) {
        try {
            // Parsing runs on the calling thread; malformed JSON is caught below and the message
            // is dropped.
            final JSONObject jsonObject = new JSONObject(message);
            post(new Runnable() {
                @Override
                public void run() {
                    if ("10106".equals(jsonObject.optString("type"))) {
                        String name = jsonObject.optString("name");
                        String url = jsonObject.optString("url");
                        String giftName = jsonObject.optString("giftName");
                        showDanmaku(name, giftName, url, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int[] getNoticeFilter() {
        return noticeCodes;
    }

    @Override
    public void onNotice(final String sourceNick, String target, final JSONObject data, int type) {
        if (data == null) {
            return;
        }
        logger.d("live_business_gift_notice" + data.toString());
        // For 106, a from value starting with "f" marks a training-mode signal, and a signal is
        // kept only when that matches the current mode. A signal with no from is kept only outside
        // training mode. For example, from "f1" in normal mode returns early.
        if (type == 106) {
            //礼物信号 只处理与当前模式相符的
            String from = data.optString("from");
            if (!TextUtils.isEmpty(from)) {
                if (isInTraningMode() && !from.startsWith("f")
                        || (!isInTraningMode() && from.startsWith("f"))) {
                    return;
                }
            } else {
                if (isInTraningMode()) {
                    return;
                }
            }
            //关闭PK贡献页
            ForceCloseContributePageEvent closePKEvent = new ForceCloseContributePageEvent();
            // Any gift signal that passes the filter first asks the PK contribute page to close,
            // and then opens or closes the panel.
            closePKEvent.setNoticeType(106);
            EventBus.getDefault().post(closePKEvent);
            showFirstGift(data, "notice");
        } else if (type == 10110) {

            final String msg = data.optString("msg");
            // Each praise notice is logged against the interaction id stored by the last gift
            // signal or topic.
            GiftBusinessLog.snoPraise(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);
            GiftBusinessLog.sno5_3(contextLiveAndBackDebug, mGiftEntity.getInteractId());
            // The reset runs under the monitor the TimerTask locks, so a tick cannot interleave
            // with it; each new praise restarts the three-second countdown.
            synchronized (this) {
                time = 3;
            }

            // The task is scheduled once with a 1s delay and a 1s period and then ticks until
            // onDestroy; later notices only reset time.
            if (isSHow) {
                timer.schedule(task, 1000, 1000);
                isSHow = false;
            }

            if (mGiftAction != null) {
                // The prompt call is posted, and it is skipped if no open has built a view action
                // yet.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mGiftAction.showGiveThumbsUp(msg);
                    }
                });
            }
        }

    }

    /**
     * 展示送礼物
     *
     * @param data
     * @param noticeType 从哪进来「主播操作信号、topic」
     */
    private void showFirstGift(JSONObject data, String noticeType) {
        boolean isOpen = data.optBoolean("open");
        if (isOpen){
            GiftBusinessLog.sno2_0(contextLiveAndBackDebug, mGiftEntity.getInteractId(), noticeType);
        }
        // isSameID is true when no interaction id is stored yet or the incoming id equals the
        // stored one.
        boolean isSameID;

        String interactId = data.optString("interactId");

        if (mGiftEntity.getInteractId()!=null){
            isSameID=TextUtils.equals(interactId,mGiftEntity.getInteractId());
        }else {
            isSameID=true;
        }

        // The incoming id is stored even for a close, so later logs and sendGift use it.
        mGiftEntity.setInteractId(interactId);

        // The gold balance is refreshed from live info on every signal, before any open shows it.
        if (mGetInfo!=null){
            mGiftEntity.setTotalGold(mGetInfo.getGoldCount());
        }

        // The panel opens only if it is closed or the id changed; a repeated open for the same id
        // while open does nothing. For example, with A stored and open, an open signal for B makes
        // isSameID false, so the old panel closes with type 3 and the new one is shown.
        if (isOpen && (!isSameID || mGiftEntity.isGiftOpen()==false)){
            // 打开送礼物
            BusinessUtil.setScaleEnable(mContext, false);
            GiftBusinessLog.snoStart(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            mGiftEntity.setRemainGift(1);
            setShowDanmu(true);
            // Order matters: the view action must exist before onGetGiftsInfo, because that
            // method's failure path reads the default data.
            initActionInNeed();
            mGiftEntity.setGiftOpen(true);
            onGetGiftsInfo();
            if (mGiftAction != null) {
                post(new Runnable() {
                    @Override
                    public void run() {

                        if (!isSameID) {
                            mGiftAction.closeSendGift(mGiftEntity, 3);
                        }
                        mGiftAction.showSendGift(mGiftEntity);
                    }
                });
            }
            GiftBusinessLog.snoShow(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            GiftBusinessLog.sno2_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        } else if (!isOpen && mGiftEntity.isGiftOpen()) {
            // A notice close turns scaling back on here; closeGift turns it on for every close.
            if ("notice".equals(noticeType)) {
                // 信号人为关闭礼物
                BusinessUtil.setScaleEnable(mContext, true);
            }
            // 关闭礼物
            GiftBusinessLog.snoEnd(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
            // Type 2 marks a close by signal; this branch runs only while the panel is open.
            closeGift(2);
        }

    }

    /**
     * 关闭Gift
     */
    private void closeGift(final int type) {
        // Scaling is re-enabled only if the panel was open, but the flag reset, logs and
        // closeSendGift run on every call. Callers pass type 1 on a mode change and 2 on a close
        // signal, while showFirstGift passes 3 straight to the view when the interaction id
        // changes.
        if (mGiftEntity.isGiftOpen()) {
            BusinessUtil.setScaleEnable(mContext, true);
        }
        mGiftEntity.setGiftOpen(false);
        setShowDanmu(false);
        GiftBusinessLog.snoEndShow(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
        GiftBusinessLog.sno6_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        if (mGiftAction != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mGiftAction.closeSendGift(mGiftEntity, type);
                }
            });
        }
    }

    @Override
    public void onTopic(LiveTopic topic, JSONObject data, boolean isfirst) {
        if (data == null){
            return;
        }
        logger.d("live_business_gift_onTopic" + data.toString());
        // Picks the topic entry for the current mode; if that key is absent nothing changes, so a
        // topic without it leaves an open panel open.
        final JSONObject topicdata =isInTraningMode() ? data.optJSONObject(TOPIC_KEY_WORD_F) : data.optJSONObject(TOPIC_KEY_WORD_T);
        if (topicdata != null) {
            // Topic closes skip the notice-only scale reset in showFirstGift, but closeGift still
            // re-enables scaling.
            showFirstGift(topicdata,"topic");
        }

    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean modeChange) {
        // Every mode change closes the panel with type 1, whether it is open or not.
        super.onModeChange(oldMode,mode,modeChange);
        //关闭礼物
        closeGift(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown thread and drops any pending close message, so no prompt close runs
        // after destroy.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 初始化 发送礼物 所需界面
     */
    private void initActionInNeed() {
        // The view action is built once and reused, and the send listener is bound again on every
        // open.
        if (mGiftAction == null) {
            mGiftAction = new GIftsBll(mContext, mGetInfo, getLiveViewAction(), this);
        }
        mGiftAction.bindSendListener(giftSendListener);
    }

    /**
     * 获取礼物
     */
    private void onGetGiftsInfo() {
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(getHttpManager());
        }
        // The request is skipped only when an earlier fetch succeeded and left a non-empty list;
        // otherwise each open fetches again.
        if (mGiftEntity.isNetSuccess()) {
           if( mGiftEntity.getListGifts().size()>0){
                return;
            }
        }
        GiftPostEntity giftPostEntity = new GiftPostEntity();
        giftPostEntity.setBizId(mGetInfo.getBizId());
        // Subject ids are sent comma-joined; for example {"1","2"} becomes "1,2".
        String subject = getSubject(mGetInfo.getSubjectIds());
        giftPostEntity.setSubjectIds(subject);

        giftPostEntity.setGradeIds(mGetInfo.getGradeIds());
        // The class id is sent only when present, and it must parse as a decimal integer.
        if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
            giftPostEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        }
        String properties = mGetInfo.getProperties(6, "getGiftList");
        mHttp.getGiftsInfo(giftPostEntity, properties, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                List<GiftsDetailEntity> list = mGiftsParser.parseGiftSInfo(responseEntity);
                // An empty parsed list counts as a failure: defaults are used and netSuccess is
                // not set, so the next open asks again.
                if (list != null && list.size() > 0) {
                    getGiftsCallBack.onDataSucess(list);
                    // Set after the list is stored, so the skip check above finds both the flag
                    // and the list.
                    mGiftEntity.setNetSuccess(true);
                } else {
                    getGiftsCallBack.onDataFail(0,"");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                getGiftsCallBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                getGiftsCallBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * 发礼物点击回调
     */
    GiftSendListener giftSendListener = new GiftSendListener() {
        @Override
        public void showGiftList() {
            // Falls back to the default data when the list was never loaded or came back empty.
            if (mGiftEntity.getListGifts()==null||mGiftEntity.getListGifts().size()==0){
                mGiftEntity.setListGifts(mGiftAction.getDefaultData());
            }
            mGiftAction.showGiftList(mGiftEntity);
            GiftBusinessLog.sno3_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        }
    };

    /**
     * 发送礼物
     *
     * @param giftEntity 礼物所有数据
     * @param callBack   发礼物的状态回调
     */
    @Override
    public void sendGift(final GiftsDetailEntity giftEntity,final AbstractBusinessDataCallBack callBack) {
        GiftBusinessLog.snoClick(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId());
        if (mHttp == null) {
            mHttp = new GiftsHttpManager(getHttpManager());
        }
        GiftPostEntity postEntity = new GiftPostEntity();
        // The plan id is the live id parsed as an integer, and the class id below follows the same
        // present-and-numeric rule as the list request.
        postEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        postEntity.setGiftId(giftEntity.getGiftID());
        postEntity.setBizId(mGetInfo.getBizId());
        postEntity.setStuIRCId(mGetInfo.getIrcNick());
        postEntity.setInteractionId(mGiftEntity.getInteractId());
        if (!TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId())) {
            postEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        }
        GiftBusinessLog.sno4_1(contextLiveAndBackDebug, mGiftEntity.getInteractId());
        String properties = mGetInfo.getProperties(6, "sendGift");
        // Start time for the request latency that sno5_1 reports in milliseconds.
        final long requestTime=System.currentTimeMillis();
        mHttp.sendGift(postEntity, properties, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (mGiftsParser == null) {
                    mGiftsParser = new GiftsParser();
                }
                // The parser updates mGiftEntity from the response; its total gold is then copied
                // into live info so that showFirstGift later starts from that balance.
                mGiftsParser.parseSendGiftInfo(responseEntity, mGiftEntity);
                if (mGetInfo != null) {
                    mGetInfo.setGoldCount(mGiftEntity.getTotalGold());
                }
                // The caller is told of success before the broadcast is built and sent.
                callBack.onDataSucess(mGiftEntity);
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);
                // Builds the type 10106 broadcast with the keys that onPrivateMessage reads; if a
                // put throws, the partly filled object is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("giftId", "" + giftEntity.getGiftID());
                    jsonObject.put("giftName", giftEntity.getName());
                    jsonObject.put("url", giftEntity.getImage());
                    jsonObject.put("name", LiveAppUserInfo.getInstance().getShowName());
                    jsonObject.put("type", "10106");
                    GiftBusinessLog.sno5_1(contextLiveAndBackDebug, mGiftEntity.getInteractId(), String.valueOf(System.currentTimeMillis()-requestTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendMsg(jsonObject);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Both failure kinds log a failed submit and report code 0 with the message to the
                // caller.
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                GiftBusinessLog.snoSubmit(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), false);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });

    }

    /**
     * 展示送礼物弹幕
     *
     * @param state 是否自己发送的礼物
     */
    @Override
    public void showDanmaku(String name, String msg, String imgUrl, boolean state) {

        // Danmaku show only while the panel flag is on, and the text is the gift name after the
        // fixed prefix "送老师".
        if (isShowDanmu()) {
            if (mLiveDanmakuAction == null) {
                mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
            }
            GiftBusinessLog.snoReceive(mContext, contextLiveAndBackDebug, mGiftEntity.getInteractId(), true);
            LiveDanmakuEntity mDanmakuEntity = new LiveDanmakuEntity(name, "送老师" + msg, imgUrl, state);
            mLiveDanmakuAction.addDanmaku(mDanmakuEntity,true);
        }

    }

    /**
     * 清除弹幕
     */
    @Override
    public void clearDanmaku() {

        // Looked up lazily, and used only if the lookup returns one.
        if (mLiveDanmakuAction==null){
            mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
        }

        if (mLiveDanmakuAction != null) {
            mLiveDanmakuAction.clearDanmaku();
        }
    }


    private String getSubject(String[] subjectIds) {
        // Null or empty input gives an empty string.
        if (subjectIds != null && subjectIds.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < subjectIds.length; i++) {
                if (i != 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(subjectIds[i]);
            }
            return stringBuilder.toString();
        }
        return "";
    }

    public boolean isShowDanmu() {
        return isShowDanmu;
    }

    public void setShowDanmu(boolean showDanmu) {
        isShowDanmu = showDanmu;
    }

    /**
     * The remaining MessageAction callbacks are left empty; in this class only private messages
     * feed the gift feature.
     */
    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean quitFromServer) {

    }

    @Override
    public void onJoin(String target, String sender, String login, String hostname) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, int users) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }
}
