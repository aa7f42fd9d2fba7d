/*
 * Runs the card reward shown during a lesson. showCard queues interaction ids and shows one shared
 * CardGameView. A click on the card or its small icon takes an id out of the queue and calls
 * sendReceiveCard, which posts the claim over HTTP and passes the parsed card, or a failure state,
 * back to the view. The listener and HTTP callbacks share the queue, the isGetCard flag and
 * recCardState. showMultipleCard runs a separate batch claim through MultipleCardGameView, and
 * onDestroy tears down both views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http.CardGameHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http.CardGameHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.view.MultipleCardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 控制卡牌
 *
 */
public class CardGameBll {
    public static final String TAG = "CardGameBll";
    protected ILiveRoomProvider mLiveRoomProvider;
    private LiveHttpManager liveHttpAction;
    protected Activity activity;
    protected boolean isLive;
    protected BaseLivePluginDriver mBaseLivePluginDriver;
    private CardGameHttpManager httpManager;
    private CardGameHttpParse httpParse;
    protected CardGameView cardGameView;
    private MultipleCardGameView multipleCardGameView;
    /**
     * Holds ids whose card entry was shown but not yet claimed. showCard refuses duplicates, and
     * click handlers remove the id before claiming it.
     */
    protected LinkedBlockingDeque<String> interactionIdQueue = new LinkedBlockingDeque<>();
    /**
     * Reset to 0 before each claim and on a successful reply; nothing in this class increases it.
     */
    protected int requestCount = 0;
    /**
     * Set when sendReceiveCard starts and cleared by each of its callbacks. The click handlers
     * return early while it is true, so a second click cannot start another claim during a
     * request.
     */
    protected AtomicBoolean isGetCard = new AtomicBoolean(false);
    /**
     * showMultipleCard and the auto-open subclass also set -1 before a request starts, which marks
     * the result as not yet known.
     */
    protected int recCardState = 0;//普通卡牌领取记录
    // 0:领取成功 1:领取失败 2:已领取

    protected boolean autoOpenCard = false;
    /**
     * Like autoOpenCard, this is copied into the view only when the view is created, so changing
     * it later does not affect an existing view.
     */
    protected int autoOpenTime = 5000;

    /**
     * Taken from the driver in the constructor. setLogToFile silently drops messages while it is
     * null.
     */
    private DLLoggerToDebug logFile;

    public void setLogToFile(String msg) {
        if (logFile != null) {
            logFile.d(msg);
        }
    }

    public CardGameBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        this.activity = activity;
        this.isLive = isLive;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        mLiveRoomProvider = liveRoomProvider;
        logFile = baseLivePluginDriver.getDLLoggerToDebug();
    }

    public void setLiveHttpAction(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 显示卡牌游戏入口
     *
     * @param interactionId
     */
    public void showCard(final String interactionId) {
        // An empty id or an id already waiting is only logged, so one interaction never gets two
        // entries in the queue.
        if (TextUtils.isEmpty(interactionId) || interactionIdQueue.contains(interactionId)) {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }
        interactionIdQueue.add(interactionId);
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        // The view is created on the first id and reused afterwards. Each later id re-points it at
        // the newest interaction and re-registers the shared listener.
        if (cardGameView == null) {
            createAndAddCardGameView();
        }
        cardGameView.setInteractionId(interactionId);
        cardGameView.setCardListener(cardGameListener);
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);
        cardGameView.startShowCardView();
    }

    /**
     * One listener instance serves every id shown through showCard. Both click paths check the
     * login dialog and then isGetCard before touching the queue.
     */
    private CardGameListener cardGameListener = new CardGameListener() {
        @Override
        public void onClickCard(final String interactionId) {
            // If the visitor login dialog is shown, the click is dropped before any state changes.
            if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                return;
            }
            setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
            if (isGetCard.get()) {//有请求正在进行,不做处理
                setLogToFile("此刻有卡牌正在请求");
                return;
            }
            requestCount = 0;
            // The id is removed before the request is sent, so a repeated click on the same card
            // finds it missing and does nothing. The small-card badge then shows how many ids
            // remain.
            if (interactionIdQueue.contains(interactionId)) {//播放动画，并发发送请求
                interactionIdQueue.remove(interactionId);
                cardGameView.updataSmallViewCount(interactionIdQueue.size());
                sendReceiveCard(interactionId);
            }
        }

        @Override
        public void onSmallToRight(String interactionId) {
            setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
            if (cardGameView != null && interactionIdQueue != null) {
                cardGameView.updataSmallViewCount(interactionIdQueue.size());
            }
        }

        @Override
        public void onClickSmallCard(String interactionId) {
            if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                return;
            }
            setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
            if (isGetCard.get()) {//有请求正在进行,不做处理
                setLogToFile("此刻有卡牌正在请求");
                return;
            }
            requestCount = 0;
            if (interactionIdQueue.size() > 0) {//播放动画，并发发送请求
                // pollLast claims the most recently added id. For example, with a queue of a, b,
                // c, this claims c, sets the badge to 2 and switches the view to c.
                String id = interactionIdQueue.pollLast();
                cardGameView.updataSmallViewCount(interactionIdQueue.size());
                cardGameView.setInteractionId(id);
                sendReceiveCard(id);
            }
        }

        @Override
        public void onClickClose() {
            // While ids are still pending, only the result layer closes so the remaining cards can
            // still be claimed. With an empty queue the view is removed and destroyed, and
            // destroySelf ends the plugin.
            if (interactionIdQueue.size() > 0) {
                cardGameView.closeOnlyCardResult();
            } else {
                if (cardGameView != null) {
                    mLiveRoomProvider.removeView(cardGameView);
                    cardGameView.onDestroy();
                    cardGameView = null;
                }
                mBaseLivePluginDriver.destroySelf();
            }
        }
    };

    /**
     * When autoOpenCard is false, this needs cardGameView to be non-null, because the flip
     * animation is called on it directly.
     */
    protected void sendReceiveCard(final String interactionId) {
        if (TextUtils.isEmpty(interactionId)) {
            setLogToFile("sendReceiveCard interactionId is null ===>" + interactionId);
            return;
        }
        // Set before the request goes out so that clicks arriving in the meantime are ignored.
        // Every callback below sets it back to false.
        isGetCard.set(true);
        if (!autoOpenCard) {
            cardGameView.showOverturnLottie();
        }
        // The claim URL comes from the module config under the key "cardReceive".
        String h5url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "cardReceive");
        int stuType = isLive ? 0 : 1;// 0：直播学生，1录播学生
        // Plan, course, class and user ids are read from the room data storage. The class id is
        // turned into a string by concatenation.
        getCardGameHttpManager().sendReceiveCard(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), "" + mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(), mLiveRoomProvider.getDataStorage().getUserInfo().getId(), interactionId, stuType, h5url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the state becomes 0, and the parsed card info goes to the view only
                // if the view still exists, since it may have been closed while the request was
                // running.
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, true);
                requestCount = 0;
                recCardState = 0;
                isGetCard.set(false);
                if (cardGameView != null) {
                    cardGameView.setCardInfo(getCardGameHttpParse().parseCardInfo(responseEntity));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                // In auto-open mode the failure is only recorded as state 1. The subclass shows it
                // later, when the card is clicked.
                recCardState = 1;
                if (!autoOpenCard) {
                    handleHttpFail(interactionId);
                }
                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                // Per the existing comment, business code 60410 means the card was already
                // claimed. This is stored as state 2; any other error is treated like a network
                // failure.
                if (responseEntity.getBusinessCode() == 60410) {
                    //卡片已被领取
                    recCardState = 2;
                    if (!autoOpenCard && cardGameView != null) {
                        cardGameView.showHaveReceiveCard();
                    }
                } else {
                    recCardState = 1;
                    if (!autoOpenCard) {
                        handleHttpFail(interactionId);
                    }
                }
                isGetCard.set(false);
            }
        });
    }

    /**
     * Puts the view into its failed state and shows a toast. In live mode the toast tells the
     * student to claim the card in the replay. It also clears isGetCard, which the callers clear
     * again.
     */
    private void handleHttpFail(String interactionId) {
        if (cardGameView != null) {
            cardGameView.getCardInfoFailed();
        }
        if (isLive) {
            showToast("卡牌领取失败，请在回放中领取");
        } else {
            showToast("卡牌领取失败");
        }
        isGetCard.set(false);
    }

    /**
     * 创建卡片试图并且显示到屏幕上
     */
    public void createAndAddCardGameView() {
        cardGameView = createCardView();
        cardGameView.setAutoOpenCard(autoOpenCard);
        cardGameView.setAutoOpenTime(autoOpenTime);
        // Both views are placed in the "live_video" region, at the level configured for
        // "card_view".
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String id = mBaseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, cardGameView, id, liveViewRegion);
    }

    protected CardGameView createCardView() {
        return new CardGameView(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider);
    }

    /**
     * Created on first use with the liveHttpAction present at that moment, so setLiveHttpAction
     * has to be called before the first claim.
     */
    private CardGameHttpManager getCardGameHttpManager() {
        if (httpManager == null) {
            httpManager = new CardGameHttpManager(liveHttpAction);
        }
        return httpManager;
    }

    private CardGameHttpParse getCardGameHttpParse() {
        if (httpParse == null) {
            httpParse = new CardGameHttpParse();
        }
        return httpParse;
    }

    public void showToast(String msg) {
        // When LiveBussUtil.isPrimary is true, BigLiveToast is used; otherwise XesToastUtils shows
        // the message.
        if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    public void onModeChange() {
        if (cardGameView != null) {
            cardGameView.onModeChange();
        }
    }

    public void onResume() {
        if (cardGameView != null) {
            cardGameView.resetSmallCardLayout();
        }
    }

    public void onDestroy() {
        // The queue is cleared at once so that no queued id can be claimed after teardown.
        interactionIdQueue.clear();
        if (cardGameView != null) {
            // The single view is removed on the main handler, so cardGameView is checked again
            // inside the runnable, and the parent check skips removal when closing already
            // detached it.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cardGameView != null && cardGameView.getRootView() != null) {
                        if (cardGameView.getRootView().getParent() != null) {
                            mLiveRoomProvider.removeView(cardGameView);
                        }
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
            });
        }
        if (multipleCardGameView != null) {
            // The batch view is torn down right away. Its listener is unset first so that no close
            // callback reaches this class during teardown.
            multipleCardGameView.setCardListener(null);
            mLiveRoomProvider.removeView(multipleCardGameView);
            multipleCardGameView.onDestroy();
            multipleCardGameView = null;
        }
    }

    private void createMultipleCardGameView() {
        multipleCardGameView = new MultipleCardGameView(activity, mBaseLivePluginDriver, mLiveRoomProvider, isLive);
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        String id = mBaseLivePluginDriver.getPluginConfData().getViewLevel("card_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, multipleCardGameView, id, liveViewRegion);
    }

    /**
     * A repeated call for the id the batch view already shows is ignored. Otherwise the state is
     * reset to -1, the view is created if needed, and the batch claim for num cards is sent. The
     * autoOpenCard and autoOpenTime parameters are not used here.
     */
    public void showMultipleCard(final String interactionId, int num, boolean autoOpenCard, int autoOpenTime) {
        if (multipleCardGameView != null && !TextUtils.isEmpty(interactionId)) {
            if (interactionId.equals(multipleCardGameView.getInteractionId())) {
                return;
            }
        }
        // The batch claim URL comes from the config key "batchCardReceive".
        String h5url = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "batchCardReceive");
        int stuType = isLive ? 0 : 1;// 0：直播学生，1录播学生
        recCardState = -1;
        if (multipleCardGameView == null) {
            createMultipleCardGameView();
        }
        multipleCardGameView.setInteractionId(interactionId);
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);
        // Only close does anything in this listener. It destroys the batch view and sends an
        // interaction notice carrying this id.
        multipleCardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
            }

            @Override
            public void onSmallToRight(String interactionId) {

            }

            @Override
            public void onClickSmallCard(String interactionId) {

            }

            @Override
            public void onClickClose() {
                if (multipleCardGameView != null) {
                    multipleCardGameView.setCardListener(null);
                    mLiveRoomProvider.removeView(multipleCardGameView);
                    multipleCardGameView.onDestroy();
                    multipleCardGameView = null;
                }
                InteractionNoticeBridge.sendInteractionNotice(CardGameBll.class, 0, 1, 13, interactionId, "", "");
            }
        });
        getCardGameHttpManager().sendBatchReceiveCard(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(), "" + mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId(), mLiveRoomProvider.getDataStorage().getUserInfo().getId(), interactionId, num, stuType, h5url, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, true);
                requestCount = 0;
                recCardState = 0;
                isGetCard.set(false);
                if (multipleCardGameView != null) {
                    // On success, the barrage and card page URLs are read from config and passed
                    // to the view together with the raw JSON reply.
                    String barrageUrl = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "sendCardBarrage");
                    String cardUrl = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "batchCardH5");
                    JSONObject object = (JSONObject) responseEntity.getJsonObject();
                    multipleCardGameView.startShowCardView(interactionId, cardUrl, object, barrageUrl);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                recCardState = 1;
                if (multipleCardGameView != null) {
                    multipleCardGameView.getCardInfoFailed();
                }

                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, false);
                // The same 60410 rule as the single-card path: an already-claimed card is shown as
                // such, and any other error shows the failed state.
                if (responseEntity.getBusinessCode() == 60410) {
                    //卡片已被领取
                    recCardState = 2;
                    if (multipleCardGameView != null) {
                        multipleCardGameView.showHaveReceiveCard();
                    }

                } else {
                    recCardState = 1;
                    if (multipleCardGameView != null) {
                        multipleCardGameView.getCardInfoFailed();
                    }
                }
                isGetCard.set(false);
            }
        });
    }
}
