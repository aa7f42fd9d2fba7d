/*
 * Shows a reward treasure box during playback. When playback hands over a question, showQuestion
 * pulls an interaction id from the question's raw JSON and asks CommonBoxHttpManager for the
 * reward. A successful reply becomes a CommonBoxPager added full-screen over the video. The pager,
 * its layout params and the current interaction id are shared state: a newer reply replaces any
 * box still on screen, and closing the chest or destroying the driver removes the view and drops
 * the pager. Closing the chest also posts an InteractionFinishNotice on the EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 直播回放通用宝箱
 */
public class CommonBoxBackDriver extends LiveBackBaseBll {
    /**
     * Layout params used when the box view is added; cleared when the chest closes.
     */
    private RelativeLayout.LayoutParams boxParams;
    /**
     * Box currently on screen, or null when none is shown; showing replaces it and every close
     * path nulls it.
     */
    private CommonBoxPager commonBoxPager;
    private CommonBoxHttpManager commonBoxHttpManager;
    private int reqCount = 0;
    /**
     * Interaction id of the latest request, read by the log calls in showCommonBoxPager and in the
     * pager listener.
     */
    private String interactionId;

    public CommonBoxBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // The category numbers this driver declares to its LiveBackBaseBll base.
        return new int[]{162};
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldVideoQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        try {
            // The raw question data must be JSON with a properties object. Bad JSON or a missing
            // properties object throws JSONException, which is caught below and reported, and no
            // box is requested.
            String str = videoQuestionEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(str);
            String interactId = jsonObject.getJSONObject("properties").optString("interactionId");
            // An absent interactionId gives an empty string from optString, so such a question
            // ends here without logging or requesting.
            if (TextUtils.isEmpty(interactId)) {
                return;
            }
            CommonBoxLog.sno100_1(contextLiveAndBackDebug, interactId);
            interactionId = interactId;
            reqCount = 0;
            getBoxCardGold(interactId);
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Creates the HTTP manager on first use and reuses the same instance after that.
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(getLiveHttpAction());
        }
        return commonBoxHttpManager;
    }

    private void getBoxCardGold(final String interactionId) {
        // The boxReceive value from liveGetInfo goes out with the lesson, class, student and
        // interaction ids. The 1 before the callback is where the live driver passes 0, and
        // getBizId must parse as an int.
        String treasureBoxBusiness = liveGetInfo.getProperties(91, "boxReceive");
        getCommonBoxHttpManager().getBoxCardGold(Integer.parseInt(liveGetInfo.getBizId()), liveGetInfo.getId(), liveGetInfo.getStudentLiveInfo().getClassId(), interactionId,
                liveGetInfo.getStuId(), treasureBoxBusiness, 1, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            // Missing fields fall back to 0 or empty strings, and hasCard is true
                            // only for a non-empty cardURL. For example, a reply of {"gold":5}
                            // shows a gold-only box worth 5, and a null body shows nothing.
                            int gold = jsonObject.optInt("gold", 0);
                            String cardURL = jsonObject.optString("cardURL", "");
                            String cardName = jsonObject.optString("cardName", "");
                            int cardLevel = jsonObject.optInt("cardLevel", 0);
                            showCommonBoxPager(!TextUtils.isEmpty(cardURL), gold, cardURL, cardName, cardLevel);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }
                });
    }


    private void getBoxCardFailed(String interactionId) {
        reqCount = 3;
    }

    /**
     * open common box
     */
    private void showCommonBoxPager(boolean hasCard, int gold, String url, String cardName, int cardLevel) {
        // closeBoxPager leaves the field null, so the next check always builds a fresh pager for
        // the new reward.
        if (commonBoxPager != null) {
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, url, cardName, cardLevel);
        }
        boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On pad the box spans the full height. Elsewhere it is inset by y2 at the top and by the
        // business bottom margin at the bottom.
        if (LiveVideoPoint.getInstance().isPad()) {
            boxParams.topMargin = 0;
            boxParams.bottomMargin = 0;
        } else {
            boxParams.topMargin = LiveVideoPoint.getInstance().y2;
            boxParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
        }
        boxParams.rightMargin = getRigtMargin();
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_REDPACKAGE, commonBoxPager.getRootView(), boxParams);
        // Only new-style record playback makes the card open by itself, with 12000 handed to the
        // pager as the auto-open time.
        if (liveGetInfo.isNewRecordBack()) {
            commonBoxPager.setAutoOpenCard(true);
            commonBoxPager.setAutoOpenTime(12000);
        }
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(contextLiveAndBackDebug, interactionId, hasCard);
    }

    /**
     * create common box pager
     */
    private void createBoxPager(final boolean hasCard, int gold, String cardURL, String cardName, int cardLevel) {
        commonBoxPager = new CommonBoxPager(mContext, liveGetInfo, gold, "点击宝箱，获取奖励", "",
                hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {

            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(contextLiveAndBackDebug, interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isClose) {
                // Removal and destroy happen only for a real close with a live view. The field is
                // nulled and the finish notice is posted either way, so the box counts as finished
                // even when isClose is false.
                if (isClose && commonBoxPager != null && commonBoxPager.getRootView() != null) {
                    getLiveViewAction().removeView(commonBoxPager.getRootView());
                    if (boxParams != null) {
                        boxParams = null;
                    }
                    commonBoxPager.onDestroy();
                }
                commonBoxPager = null;
                EventBus.getDefault().post(new InteractionFinishNotice(0));
            }
        });
        // Card details are set only when the reply carried a card URL; a gold-only box leaves them
        // unset.
        if (hasCard) {
            commonBoxPager.setCardURL(cardURL);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
    }

    private int getRigtMargin() {
        int marginRight = LiveVideoPoint.getInstance().getRightMargin();
        // Returns 0 for triple-group classes and for half-body lessons in "in-class" mode. For
        // example, a half-body lesson in any other mode keeps LiveVideoPoint's right margin.
        if (liveGetInfo.isTripleGroupClass() || (isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode()))) {
            return 0;
        }
        return marginRight;
    }


    private boolean isHalfBodyLive() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any box still shown once the base teardown has run.
        closeBoxPager();
    }

    private void closeBoxPager() {
        // Does nothing when no box is shown, so repeated calls after a close have no effect.
        if (commonBoxPager != null) {
            if (commonBoxPager.getRootView() != null) {
                getLiveViewAction().removeView(commonBoxPager.getRootView());
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }
}
