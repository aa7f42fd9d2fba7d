/*
 * Handles incoming messages of type "157" for a card-game plugin driver: it parses the payload,
 * lazily builds a CardGameBll with the room's HTTP manager, and shows either one card or a batch.
 * The logic object sits in one field shared by message handling and onDestroy, and the subclasses
 * here swap it by overriding createCardGameBll. Parse and display failures are reported to
 * LiveCrashReport instead of propagating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGameBackDriver extends BaseLivePluginDriver {
    protected CardGameBll cardGameBll;

    public CardGameBackDriver(ILiveRoomProvider mLiveRoomProvider, Bundle bundle) {
        super(mLiveRoomProvider, bundle);
        // Runs PictureDownloadUtil.clearPicture with the room context at construction, before any
        // card can be shown.
        PictureDownloadUtil.clearPicture(mLiveRoomProvider.getWeakRefContext().get());
    }

    protected void createCardGameBll() {
        if (cardGameBll == null) {
            cardGameBll = new CardGameBll((Activity) mLiveRoomProvider.getWeakRefContext().get(),
                    false, this, mLiveRoomProvider);
        }
    }

    @Override
    public void onDestroy() {
        // Destroys and drops the logic object, so a later message builds a fresh one.
        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    @Override
    public void onMessage(String ircType, String data) {
        switch (ircType) {
            case "157":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject jsonObjectProperties = jsonObject.getJSONObject("properties");
                    // getString throws JSONException when interactionId is missing, and the outer
                    // catch reports it even for an endPoint message; questionType defaults to 0.
                    String interactionId = jsonObjectProperties.getString("interactionId");
                    int questionType = jsonObjectProperties.optInt("questionType", 0);
                    boolean endPoint = jsonObject.optBoolean("endPoint");
                    // An endPoint message stops here, before any logic object is created.
                    if (endPoint) {
                        return;
                    }

                    if (cardGameBll == null) {
                        createCardGameBll();
                        // The HTTP manager is attached only at creation, so it has to follow
                        // createCardGameBll before any show call.
                        cardGameBll.setLiveHttpAction(mLiveRoomProvider.getHttpManager());
                    }
                    try {
                        // A positive questionType such as 4 logs cardType "3" and is passed to
                        // showMultipleCard in the position where CardGameDriver passes
                        // batchCardNum; 0 or less logs "2" and shows a single card.
                        if (questionType > 0) {//批量卡牌
                            CardGameLog.cardType = "3";//批量
                            CardGameLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactionId);
                            cardGameBll.showMultipleCard(interactionId, questionType, true, 12000);
                        } else {
                            CardGameLog.cardType = "2";//比赛
                            CardGameLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactionId);
                            if (cardGameBll != null) {
                                cardGameBll.showCard(interactionId);
                            }
                        }
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }
}
