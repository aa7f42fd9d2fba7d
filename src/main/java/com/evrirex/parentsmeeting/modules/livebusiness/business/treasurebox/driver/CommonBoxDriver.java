/*
 * Shows a reward treasure box during a live lesson when a matching notice arrives. The driver
 * subscribes to notice 168. onNotice accepts a published notice carrying a new interactId, records
 * the id and asks CommonBoxHttpManager for the reward. The reply becomes a CommonBoxPager added
 * full-screen over the video. The pager, its layout params and the current interaction id are
 * shared by the notice, HTTP, size-change and mode-change paths. After onLiveInited registers for
 * video size changes, each size or mode change re-applies the margins of the box on screen, and
 * destroy or a chest close removes the box.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.json.JSONObject;

public class CommonBoxDriver extends LiveBaseBll implements NoticeAction {
    /**
     * The same object handed to addView, so resetCommonBox can edit it in place; it is nulled when
     * the chest closes.
     */
    private RelativeLayout.LayoutParams boxParams;
    /**
     * Box on screen, or null. Showing replaces it, and every close path nulls it.
     */
    private CommonBoxPager commonBoxPager;
    private CommonBoxHttpManager commonBoxHttpManager;
    /**
     * Set to 0 on init and for each new interaction, and set to 3 when a request fails.
     */
    private int reqCount = 0;
    /**
     * Last accepted interaction id. It drops repeated notices for the same box and feeds the log
     * calls.
     */
    private String interactionId;

    public CommonBoxDriver(Activity context, LiveBll2 bll2) {
        super(context, bll2);
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        // Registers videoSizeChange so that later layout changes reach resetCommonBox.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        reqCount = 0;
    }

    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(getLiveHttpAction());
        }
        return commonBoxHttpManager;
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int command) {
        // Only command 168 is handled; any other command falls through untouched.
        if (command == 168) {
            try {
                String interactId = data.optString("interactId");
                boolean pub = data.optBoolean("pub", false);
                // Needs both pub true and a non-empty interactId. pub defaults to false, so a
                // notice without it is ignored.
                if (pub && !TextUtils.isEmpty(interactId)) {
                    // A notice repeating the current id returns here, so the same box is not
                    // requested twice; a different id replaces interactionId.
                    if (!TextUtils.isEmpty(interactionId) && interactionId.equals(interactId)) {
                        return;
                    }
                    CommonBoxLog.sno100_1(getLiveAndBackDebug(), interactId);
                    interactionId = interactId;
                    reqCount = 0;
                    getBoxCardGold(interactId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    private void getBoxCardGold(final String interactionId) {
        // Sends the boxReceive property with the lesson, class, student and interaction ids. The 0
        // before the callback is the value the playback driver sets to 1.
        String treasureBoxBusiness = mGetInfo.getProperties(91, "boxReceive");
        getCommonBoxHttpManager().getBoxCardGold(Integer.parseInt(mGetInfo.getBizId()), mGetInfo.getId(), mGetInfo.getStudentLiveInfo().getClassId(), interactionId,
                mGetInfo.getStuId(), treasureBoxBusiness, 0, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            // Absent fields default to 0 or "", and hasCard is true only for a
                            // non-empty cardURL. For example, {"gold":10,"cardURL":""} shows a
                            // gold-only box worth 10.
                            int gold = jsonObject.optInt("gold", 0);
                            String cardURL = jsonObject.optString("cardURL", "");
                            String cardName = jsonObject.optString("cardName", "");
                            int cardLevel = jsonObject.optInt("cardLevel", 0);
                            showCommonBoxPager(!TextUtils.isEmpty(cardURL), gold, cardURL, cardName, cardLevel);
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Both failure paths log the cause and set reqCount to 3 through
                        // getBoxCardFailed; no box is shown.
                        super.onPmFailure(error, msg);
                        mLogtf.d("getCommonBox onPmFailure " + msg);
                        getBoxCardFailed(interactionId);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("getCommonBox onPmError " + responseEntity.getErrorMsg());
                        getBoxCardFailed(interactionId);
                    }
                });
    }

    private void getBoxCardFailed(String interactionId) {
        reqCount = 3;
        mLogtf.d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
    }

    /**
     * open common box
     */
    private void showCommonBoxPager(boolean hasCard, int gold, String url, String cardName, int cardLevel) {
        // closeBoxPager leaves the field null, so a fresh pager is always created for the new
        // reply.
        if (commonBoxPager != null) {
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, url, cardName, cardLevel);
        }
        boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Off pad the box is inset by y2 at both top and bottom.
        if (LiveVideoPoint.getInstance().isPad()) {
            boxParams.topMargin = 0;
            boxParams.bottomMargin = 0;
        } else {
            boxParams.topMargin = LiveVideoPoint.getInstance().y2;
            boxParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
        boxParams.rightMargin = getRigtMargin();
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_REDPACKAGE, commonBoxPager.getRootView(), boxParams);
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(getLiveAndBackDebug(), interactionId, hasCard);
    }

    /**
     * create common box pager
     */
    private void createBoxPager(final boolean hasCard, int gold, String cardURL, String cardName, int cardLevel) {
        commonBoxPager = new CommonBoxPager(mContext, mGetInfo, gold, "点击宝箱，获取奖励", "",
                hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {

            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(getLiveAndBackDebug(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isClose) {
                // Removal and destroy happen only for a real close with a view. Either way
                // commonBoxPager becomes null, so later resetCommonBox calls skip until a new box
                // is shown.
                if (isClose && commonBoxPager != null && commonBoxPager.getRootView() != null) {
                    getLiveViewAction().removeView(commonBoxPager.getRootView());
                    if (boxParams != null) {
                        boxParams = null;
                    }
                    commonBoxPager.onDestroy();
                }
                commonBoxPager = null;
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(cardURL);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
    }

    private int getRigtMargin() {
        int marginRight = LiveVideoPoint.getInstance().getRightMargin();
        // Zero margin for triple-group classes and for half-body lessons in "in-class" mode;
        // otherwise LiveVideoPoint's right margin applies.
        if (mGetInfo.isTripleGroupClass() || (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))) {
            return 0;
        }
        return marginRight;
    }


    private boolean isHalfBodyLive() {
        // Returns false while mGetInfo is still null.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * listen for video size changes
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        // Each video size change re-lays out the current box.
        @Override
        public void videoSizeChange(LiveVideoPoint livePoint) {
            resetCommonBox();
        }
    };

    private void resetCommonBox() {
        // Goes through the base class's post, so the margin edits and requestLayout run later
        // rather than inside the size or mode callback.
        post(new Runnable() {
            @Override
            public void run() {
                // Nothing to adjust when no box is shown or the chest has already closed.
                if (commonBoxPager != null && boxParams != null) {
                    // These edit the same LayoutParams object passed to addView, and requestLayout
                    // applies them. Top and bottom are 0 on pad and y2 otherwise, as when shown.
                    boxParams.rightMargin = getRigtMargin();
                    boxParams.topMargin = LiveVideoPoint.getInstance().isPad() ? 0 : LiveVideoPoint.getInstance().y2;
                    boxParams.bottomMargin = LiveVideoPoint.getInstance().isPad() ? 0 : LiveVideoPoint.getInstance().y2;
                    // The pager resets its own content before the root view is laid out again with
                    // the edited params.
                    commonBoxPager.resetBox();
                    commonBoxPager.getRootView().requestLayout();
                }
            }
        });
    }

    @Override
    public void onModeChange(String beforMode, String afterMode, boolean duration) {
        super.onModeChange(beforMode, afterMode, duration);
        // A mode switch can change the right-margin rule, which depends on "in-class" mode for
        // half-body lessons, so the box is re-laid out.
        resetCommonBox();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any box still shown after the base teardown.
        closeBoxPager();
    }

    private void closeBoxPager() {
        // Does nothing without a box, so destroy after a chest close has no effect.
        if (commonBoxPager != null) {
            if (commonBoxPager.getRootView() != null) {
                getLiveViewAction().removeView(commonBoxPager.getRootView());
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }

    }

    @Override
    public int[] getNoticeFilter() {
        // Subscribes this driver only to notice 168, the command onNotice handles.
        return new int[]{168};
    }
}
