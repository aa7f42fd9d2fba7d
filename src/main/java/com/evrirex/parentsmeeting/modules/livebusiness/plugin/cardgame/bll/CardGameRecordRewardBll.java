/*
 * Auto-open variant of the card reward. The one-argument showCard always auto-opens and passes
 * 12000 as the auto-open time. The three-argument form either falls back to the parent flow or
 * shows the card and sends the claim at once, without waiting for a click. The parent's callbacks
 * store the result in recCardState, and clicks here only replay that stored result on the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.listener.CardGameListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;

public class CardGameRecordRewardBll extends CardGameBll {

    public CardGameRecordRewardBll(Activity activity, boolean isLive, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(activity, isLive, baseLivePluginDriver, liveRoomProvider);
    }

    @Override
    public void showCard(final String interactionId) {
        showCard(interactionId, true, 12000);
    }

    /**
     * With autoOpenCard false, the parent flow runs unchanged. Otherwise the fields are updated
     * even if the id is then rejected as a duplicate, though they reach the view only when it is
     * created.
     */
    public void showCard(final String interactionId, boolean autoOpenCard, int autoOpenTime) {
        if (!autoOpenCard) {
            super.showCard(interactionId);
            return;
        }
        this.autoOpenCard = autoOpenCard;
        this.autoOpenTime = autoOpenTime;
        if (TextUtils.isEmpty(interactionId) || interactionIdQueue.contains(interactionId)) {
            setLogToFile("interactionId=" + interactionId + " 已经显示在窗口内了! interactionIdQueue size=" + interactionIdQueue.size());
            return;
        }
        interactionIdQueue.add(interactionId);
        setLogToFile("interactionId=" + interactionId + " 显示卡牌入口");
        if (cardGameView == null) {
            createAndAddCardGameView();
        }
        cardGameView.setInteractionId(interactionId);
        // A new listener replaces the previous one on each call. It never sends a request, because
        // the claim was already sent below.
        cardGameView.setCardListener(new CardGameListener() {
            @Override
            public void onClickCard(String interactionId) {
                setLogToFile("CardGameListener onClickCard interactionId:" + interactionId);
                // Clicks during a request are ignored. For states 1 and 2 the card flips and,
                // after 1000 ms, shows the failure or already-claimed view. State 0 only flips,
                // since the parent success callback has already passed the card info. State -1
                // matches no case and does nothing.
                if (!isGetCard.get()) {
                    switch (recCardState) {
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
                        case 0:
                            cardGameView.showOverturnLottie();
                            break;
                    }
                }
            }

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
                // Same close rule as the parent, except that destroySelf is never called. The
                // interaction notice is sent whether or not ids remain.
                if (interactionIdQueue.size() > 0) {
                    cardGameView.closeOnlyCardResult();
                } else {
                    if (cardGameView != null) {
                        mLiveRoomProvider.removeView(cardGameView);
                        cardGameView.onDestroy();
                        cardGameView = null;
                    }
                }
                InteractionNoticeBridge.sendInteractionNotice(CardGameBll.class, 0, 1, 13, interactionId, "", "");
            }
        });
        CardGameLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId);
        cardGameView.startShowCardView();
        // 自动翻牌模式下立即请求领取
        if (interactionIdQueue.contains(interactionId)) {
            interactionIdQueue.remove(interactionId);
            requestCount = 0;
            recCardState = -1;
            sendReceiveCard(interactionId);
        }
    }
}
