/*
 * Handles card-reward questions during playback. When the playback framework hands over a
 * question, showQuestion reads the interaction id and question type from the question's original
 * JSON. It then posts a runnable that lazily builds a playback-mode CardGameBll and shows either a
 * multiple-card or a single-card draw. It logs the start event first, with the card type set just
 * before. Card pictures are cleared when the driver is constructed, and the bll is released and
 * nulled in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.bll.CardGameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.log.CardGameLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.utils.PictureDownloadUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回放卡片获取
 */
public class CardGameBackDriver extends LiveBackBaseBll {
    /**
     * Stays null until the first question arrives. It is nulled in onDestroy, so a question
     * arriving after that would build a fresh instance.
     */
    private CardGameBll cardGameBll;

    public CardGameBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
        //清除卡片图片
        PictureDownloadUtil.clearPicture(mContext);
    }

    /**
     * The null guard lets repeated calls reuse one instance. It passes false where the live driver
     * passes true.
     */
    private void createCardGameBll() {
        if (cardGameBll == null) {
            cardGameBll = new CardGameBll(activity, false, liveGetInfo);
            cardGameBll.initView(getLiveViewAction());
            cardGameBll.setLiveHttpAction(getLiveHttpAction());
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldvideoQuestionLiveEntity, final VideoQuestionEntity videoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        try {
            // getJSONObject and getString throw JSONException when "properties" or "interactionId"
            // is missing. That lands in the outer catch, so nothing is posted and no card is
            // shown.
            final String orgData = videoQuestionLiveEntity.getOrgDataStr();
            JSONObject object = new JSONObject(orgData);
            JSONObject mess = object.getJSONObject("properties");
            final String interactionid = mess.getString("interactionId");

            // A missing questionType defaults to 0 and takes the single-card branch. Any positive
            // value goes to showMultipleCard in the slot where the live driver passes its batch
            // card count.
            final int questionType = mess.optInt("questionType", 0);
            post(new Runnable() {
                @Override
                public void run() {
                    if (cardGameBll == null) {
                        createCardGameBll();
                    }
                    try {
                        if (cardGameBll != null) {
                            if (questionType > 0) {
                                // cardType is static state read by every CardGameLog method, so it
                                // must be set before sno100_1. It stays in effect for later log
                                // calls until the next card.
                                CardGameLog.cardType = "3";
                               CardGameLog.sno100_1(contextLiveAndBackDebug, interactionid);
                                cardGameBll.showMultipleCard(interactionid, questionType,true,12000);
                            } else {
                                CardGameLog.cardType = "2";
                                CardGameLog.sno100_1(contextLiveAndBackDebug, interactionid);
                                // New-record playback uses the three-argument showCard with the
                                // same true and 12000 as the multiple-card path. Other playback
                                // uses the one-argument form.
                                if(liveGetInfo.isNewRecordBack()){
                                    cardGameBll.showCard(interactionid,true,12000);
                                }else {
                                    cardGameBll.showCard(interactionid);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the bll are reported here so they cannot escape the
                        // posted runnable.
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (cardGameBll != null) {
            cardGameBll.onDestroy();
            cardGameBll = null;
        }
    }

    @Override
    public int[] getCategorys() {
        // Declares 157 as the only question category this driver handles.
        return new int[]{157};
    }
}
