/*
 * Runs the card-reward flow of a live or replay class: it queues interaction ids, shows a card
 * view, asks the server for a card and passes the result or an error state back to the view. The
 * single-card paths share three pieces of state: interactionIdQueue, the isGetCard in-flight flag
 * and recCardState. The manual path sends the request when the student taps, while the auto-open
 * overload sends it at once and replays the stored outcome on tap. The batch path uses
 * MultipleCardGameView and sends one batch request. initView must run before any showCard, because
 * view creation adds views through liveViewAction, and onDestroy clears the queue and tears down
 * both views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http.CardGameHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http.CardGameHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.CardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.view.MultipleCardGameView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CardGameBll {
    public static final String TAG = "CardGameBll";

    private Activity activity;
    private CardGameHttpManager httpManager;
    private CardGameHttpParse httpParse;

    /**
     * Holds ids that have been shown but not yet requested. The contains check before each add
     * keeps ids unique, and the queue size is what the small-card view shows as its count.
     */
    private LinkedBlockingDeque<String> interactionIdQueue = new LinkedBlockingDeque<>();
    private int requestCount = 0;
    /**
     * Is true only while a sendReceiveCard request is outstanding. Manual taps are ignored while
     * it is set, and every response callback clears it.
     */
    private AtomicBoolean isGetCard = new AtomicBoolean(false);

    private LiveHttpAction liveHttpAction;
    /**
     * 直播的还是回放
     */
    private boolean isLive;
    /**
     * Supplies every request parameter (biz id, live id, class id, student id, head image
     * property) and decides which toast style is used.
     */
    LiveGetInfo mGetInfo;
    private LogToFile logFile;
    private LiveAndBackDebug liveAndBackDebug;


    private CardGameView cardGameView;
    private MultipleCardGameView multipleCardGameView;

    /**
     * 接口返回结果
     * 0：默认成功
     * 1：系统错误
     * 2：已经领取过
     */
    private int recCardState = 0;

    /**
     * Set to true by the auto-open overload of showCard and cleared by the manual showCard.
     */
    private boolean autoOpenCard = false;

    /**
     * Defaults to 5 * 1000 = 5000. It is copied into the view only in createCardGameView, so a
     * change made later through the auto overload reaches the view only if the view is created
     * after that change.
     */
    private int autoOpenTime = 5 * 1000;

    private LiveViewAction liveViewAction;

    /**
     * The videoSizeChange field initializer runs before this constructor body, so the listener
     * passed to LiveVideoPoint here is already non-null.
     */
    public CardGameBll(Activity activity, boolean isLive, LiveGetInfo getInfo) {
        this.activity = activity;
        this.isLive = isLive;
        liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        this.mGetInfo = getInfo;
        logFile = new LogToFile(activity, TAG);
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, videoSizeChange);
    }

    public void initView(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    private void setLogToFile(String log) {
        if (logFile != null) {
            logFile.d(log);
        }
    }

    /**
     * 显示卡牌入口
     */
    public void showCard(final String interactionId) {
        // An empty id, or an id already in the queue, is only logged, so showing the same
        // interaction twice neither stacks a card nor replaces the listener.
        if (!TextUtils.isEmpty(interactionId) && !interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.add(interactionId);
            // Clearing the flag makes sendReceiveCard play the overturn animation and makes
            // failures show a toast at once instead of waiting for a tap.
            autoOpenCard = false;
            setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
            // An existing view is reused, and its auto-open settings stay as they were when it was
            // created.
            if (cardGameView == null) {
                createCardGameView();
            }
            cardGameView.setInteractionId(interactionId);
            // The listener is replaced on every new id, but its callbacks read the shared fields,
            // so an older card's taps work on the current queue and view.
            cardGameView.setCardListener(new CardGameListener() {
                @Override
                public void onClickCard(String interactionId) {
                    // When the login alert helper returns true, the tap is dropped before anything
                    // is logged or requested.
                    if (VistorLoginAlertUtils.loginAlertDialog(activity, true)) {
                        return;
                    }
                    setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                    // Blocks a second request while one is in flight, so a quick double tap cannot
                    // claim twice.
                    if (isGetCard.get()) {
                        setLogToFile("此刻有卡牌正在请求");
                        return;
                    }
                    requestCount = 0;
                    // The id is removed before the request goes out, so a later tap on the same id
                    // finds it gone and sends nothing.
                    if (interactionIdQueue.contains(interactionId)) {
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
                    if (isGetCard.get()) {
                        setLogToFile("此刻有卡牌正在请求");
                        return;
                    }
                    requestCount = 0;
                    // pollLast takes the newest id. For example, with a queue of a, b, c the card
                    // for c is requested and the small view count drops to 2.
                    if (interactionIdQueue.size() > 0) {
                        String id = interactionIdQueue.pollLast();
                        cardGameView.updataSmallViewCount(interactionIdQueue.size());
                        cardGameView.setInteractionId(id);
                        sendReceiveCard(id);
                    }
                }


                @Override
                public void onClickClose() {
                    // While other ids are still queued, only the result overlay closes so the
                    // remaining cards stay reachable. Only when the queue is empty is the view
                    // removed and released.
                    if (interactionIdQueue.size() > 0) {
                        cardGameView.closeOnlyCardResult();
                    } else if (cardGameView != null) {
                        liveViewAction.removeView(cardGameView.getRootView());
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }

            });
            CardGameLog.sno100_2(liveAndBackDebug, interactionId);
            cardGameView.startShowCardView();
        } else {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
        }
    }

    /**
     * Flows that use this method: the manual tap handlers, and the auto overload right after it
     * shows the card. The result is stored in recCardState so the auto tap handler can replay it
     * later.
     */
    private void sendReceiveCard(final String interactionId) {
        if (TextUtils.isEmpty(interactionId)) {
            setLogToFile("sendReceiveCard interactionId is null ===>" + interactionId);
            return;
        }
        isGetCard.set(true);
        if (!autoOpenCard) {
            // In auto mode the animation is held back until the student taps; see the auto
            // onClickCard.
            cardGameView.showOverturnLottie();
        }

        String headImg = mGetInfo.getProperties(13, "cardReceive");
        // The server receives 0 for a live session and 1 for a replay.
        int isPreview = isLive ? 0 : 1;

        getCardGameHttpManager().sendReceiveCard(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), mGetInfo.getStudentLiveInfo().getClassId(), mGetInfo.getStuId(), interactionId, isPreview, headImg, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, true);
                requestCount = 0;
                recCardState = 0;
                isGetCard.set(false);
                // The view can be destroyed by close or onDestroy before the response arrives, so
                // a null view simply drops the card info.
                if (cardGameView != null) {
                    cardGameView.setCardInfo(getCardGameHttpParse().parseCardInfo(responseEntity));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                // A network failure is recorded as state 1. In auto mode no message is shown here;
                // the failure is shown when the student taps.
                recCardState = 1;
                if (!autoOpenCard) {
                    handleHttpFail(interactionId);
                }
                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                // Business code 60410 sets state 2 and leads to the already-received display. Any
                // other error code is handled like a network failure, with state 1.
                if (responseEntity.getBusinessCode() == 60410) {
                    recCardState = 2;
                    if (!autoOpenCard) {
                        if (cardGameView != null) {
                            cardGameView.showHaveReceiveCard();
                        }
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
     * The toast text depends on isLive: the live version also points the student to the replay.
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
    }

    /**
     * Copies the current autoOpenCard and autoOpenTime into the new view and attaches its root at
     * the red-packet level.
     */
    private void createCardGameView() {
        cardGameView = new CardGameView(activity, liveViewAction, isLive, mGetInfo);
        cardGameView.setAutoOpenCard(autoOpenCard);
        cardGameView.setAutoOpenTime(autoOpenTime);
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, cardGameView.getRootView());
    }

    private void createMultipleCardGameView() {
        multipleCardGameView = new MultipleCardGameView(activity, liveViewAction, isLive, mGetInfo);
        liveViewAction.addView(LiveVideoLevel.LEVEL_REDPACKAGE, multipleCardGameView.getRootView());
    }

    /**
     * Built on first use and then cached, so it keeps whatever liveHttpAction held at that moment.
     */
    private CardGameHttpManager getCardGameHttpManager() {
        if (null == httpManager) {
            httpManager = new CardGameHttpManager(liveHttpAction);
        }
        return httpManager;
    }

    private CardGameHttpParse getCardGameHttpParse() {
        if (null == httpParse) {
            httpParse = new CardGameHttpParse();
        }
        return httpParse;
    }

    /**
     * Big-live primary school sessions use BigLiveToast; other sessions, including when mGetInfo
     * is null, use the common toast.
     */
    public void showToast(String msg) {
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            XesToastUtils.showToast(msg);
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        if (cardGameView != null) {
            cardGameView.onModeChange(oldMode, mode, isPresent);
        }
    }

    public void onResume() {
        if (cardGameView != null) {
            cardGameView.resetSmallCardLayout();
        }
    }

    /**
     * The queue is cleared first so no pending id can be requested later. The single-card view is
     * removed on the main handler, and its parent is checked first because close may already have
     * detached it. The batch view is torn down right away.
     */
    public void onDestroy() {
        interactionIdQueue.clear();
        if (cardGameView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This check runs again inside the posted task because close may have nulled
                    // the view between posting and running.
                    if (cardGameView != null) {
                        if (cardGameView.getRootView() != null) {
                            if (cardGameView.getRootView().getParent() != null) {
                                if (liveViewAction != null) {
                                    liveViewAction.removeView(cardGameView.getRootView());
                                }
                            }
                        }
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
            });
        }
        if (multipleCardGameView != null) {
            // The listener is detached first so a late close callback cannot act on a view being
            // released.
            multipleCardGameView.setCardListener(null);
            if (liveViewAction != null) {
                liveViewAction.removeView(multipleCardGameView.getRootView());
            }
            multipleCardGameView.onDestroy();
            multipleCardGameView = null;
        }
    }

    private void sendToHttp(String interactionId) {

    }

    /**
     * Re-lays out the small-card stack whenever the video size changes; it does nothing if no card
     * view exists.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint videoView) {
            if (cardGameView != null) {
                cardGameView.resetSmallCardLayout();
            }
        }
    };

    public void showCard(String interactionId, boolean autoOpenCard, int autoOpenTime) {
        // With false this is the manual flow, which clears autoOpenCard; autoOpenTime keeps its
        // current value.
        if (!autoOpenCard) {
            showCard(interactionId);
            return;
        }
        // Both values are kept in fields, so a later view creation and later response callbacks
        // also behave in auto mode until the manual showCard clears the flag.
        this.autoOpenCard = autoOpenCard;
        this.autoOpenTime = autoOpenTime;
        if (!TextUtils.isEmpty(interactionId) && !interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.add(interactionId);
            setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
            if (cardGameView == null) {
                createCardGameView();
            }
            cardGameView.setInteractionId(interactionId);
            cardGameView.setCardListener(new CardGameListener() {
                @Override
                public void onClickCard(String interactionId) {
                    setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                    // No request is sent on tap. The outcome already stored is replayed instead.
                    // State 0 only plays the animation, because success already handed the card
                    // info to the view. States 1 and 2 play the animation and then, 1000 ms later,
                    // show failure or already-received. State -1 falls to default and does
                    // nothing. A tap while the request is still pending is ignored.
                    if (!isGetCard.get()) {
                        switch (recCardState) {
                            case 0:
                                cardGameView.showOverturnLottie();
                                break;
                            case 1:
                                cardGameView.showOverturnLottie();
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cardGameView != null) {
                                            cardGameView.getCardInfoFailed();
                                        }
                                    }
                                }, 1000);
                                break;
                            case 2:
                                cardGameView.showOverturnLottie();
                                LiveMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (cardGameView != null) {
                                            cardGameView.showHaveReceiveCard();
                                        }
                                    }
                                }, 1000);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // In auto mode small-card gestures are only logged; they neither request nor
                // change the queue.
                @Override
                public void onSmallToRight(String interactionId) {
                    setLogToFile("CardGameListener onSmallToRight interactionId:" + interactionId);
                }

                @Override
                public void onClickSmallCard(String interactionId) {
                    setLogToFile("CardGameListener onClickSmallCard interactionId:" + interactionId);
                }

                @Override
                public void onClickClose() {
                    if (interactionIdQueue.size() > 0) {
                        cardGameView.closeOnlyCardResult();
                    } else if (cardGameView != null) {
                        liveViewAction.removeView(cardGameView.getRootView());
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                    // Each close in the auto flow, whether partial or full, posts
                    // InteractionFinishNotice(0) on the default EventBus.
                    EventBus.getDefault().post(new InteractionFinishNotice(0));
                }
            });
            CardGameLog.sno100_2(liveAndBackDebug, interactionId);
            cardGameView.startShowCardView();
            // The id was added just above, so it is removed again at once and requested. The queue
            // therefore never keeps auto-opened ids for the manual tap path.
            if (interactionIdQueue.contains(interactionId)) {
                interactionIdQueue.remove(interactionId);
                requestCount = 0;
                // A value of -1 marks "no result yet", so an early tap matches no replay case
                // until a callback sets 0, 1 or 2.
                recCardState = -1;
                sendReceiveCard(interactionId);
            }
        } else {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
        }
    }


    /**
     * There is no queue and no duplicate check here: each call reuses or creates the batch view,
     * replaces its listener and sends one batch request for batchNum cards. Only onClickClose
     * acts; it releases the view and posts InteractionFinishNotice(0).
     */
    public void showMultipleCard(final String interactionId, int batchNum, boolean autoOpenCard, int autoOpenTime) {
        // The head image comes from the batchCardReceive property, not the cardReceive property
        // used by the single-card path.
        String headImg = mGetInfo.getProperties(13, "batchCardReceive");
        int isPreview = isLive ? 0 : 1;
        recCardState = -1;
        if (multipleCardGameView == null) {
            createMultipleCardGameView();
        }
        CardGameLog.sno100_2(liveAndBackDebug, interactionId);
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
                    liveViewAction.removeView(multipleCardGameView.getRootView());
                    multipleCardGameView.onDestroy();
                    multipleCardGameView = null;
                }
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }
        });
        getCardGameHttpManager().sendBatchReceiveCard(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), mGetInfo.getStudentLiveInfo().getClassId(), mGetInfo.getStuId(), interactionId, batchNum, isPreview, headImg, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, true);
                requestCount = 0;
                recCardState = 0;
                isGetCard.set(false);
                String showHeadImgUrl = mGetInfo.getProperties(13, "sendCardBarrage");
                // The raw response JSON, the batchCardH5 property and the sendCardBarrage image
                // URL are passed to the view, which then renders the batch result itself.
                multipleCardGameView.startShowCardView(interactionId, mGetInfo.getProperties(13, "batchCardH5"), (JSONObject) responseEntity.getJsonObject(), showHeadImgUrl);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                recCardState = 1;
                multipleCardGameView.getCardInfoFailed();
                isGetCard.set(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                CardGameLog.sno100_3(liveAndBackDebug, interactionId, false);
                // Same code mapping as the single-card path: 60410 gives state 2 and the
                // already-received display, and any other error gives state 1 and the failure
                // display.
                if (responseEntity.getBusinessCode() == 60410) {
                    recCardState = 2;
                    multipleCardGameView.showHaveReceiveCard();
                } else {
                    recCardState = 1;
                    multipleCardGameView.getCardInfoFailed();
                }
                isGetCard.set(false);
            }
        });
    }
}
