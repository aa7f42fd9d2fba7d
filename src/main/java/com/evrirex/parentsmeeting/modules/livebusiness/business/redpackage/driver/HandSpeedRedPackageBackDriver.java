/*
 * Drives the hand-speed red packet during playback: for each category-2 question reached in the
 * video, showQuestion reads the question's original JSON and either opens the packet flow or
 * closes it. The HandSpeedRedPackageBll is built lazily on the first open and then reused, and it
 * reaches the server only through the redHttp object given to it here. redHttp turns the bll's
 * claim and status requests into RedPackageHttpManager calls and hands the parsed results back
 * through the bll's callbacks. The manager and the parser are themselves created lazily on first
 * use and shared by both requests.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.HandSpeedRedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.HandSpeedRedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播红包(针对直播回放)
 *
 */

public class HandSpeedRedPackageBackDriver extends LiveBackBaseBll {

    /**
     * Created on the first question with isRob 1 and kept for the rest of playback; it stays null
     * until then, so the close branch in showQuestion has to check it.
     */
    HandSpeedRedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * Bridge that the bll calls for network work; each request reads the biz id and live id from
     * liveGetInfo at call time, so liveGetInfo must already be set when the bll triggers a claim
     * or a status check.
     */
    private HandSpeedRedHttp redHttp = new HandSpeedRedHttp() {

        @Override
        public void sendReceiveGold(String interactionId, int combo, final AbstractBusinessDataCallBack callBack) {

            String firstUrl = liveGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_RECEIVE_KEY);
            // Integer.parseInt throws NumberFormatException on a non-numeric biz id before any
            // request is sent, so the callback is then never invoked; the argument 1 is where the
            // live driver passes 0.
            getRedPackageHttpManager().sendHandspeedReceiveGold(Integer.parseInt(liveGetInfo.getBizId()), liveGetInfo.getId(), combo, liveGetInfo.getStudentLiveInfo().getClassId(), interactionId, 1, firstUrl, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                    final int amount = getRedPackageHttpParse().parseLecGold(responseEntity);

                    final int level = getRedPackageHttpParse().parseLevel(responseEntity);

                    // The bll receives amount and level before a GoldCoinEvent for the same amount
                    // is posted on the default EventBus; if either parse throws, neither step
                    // runs.
                    callBack.onDataSucess(amount, level);

                    EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), amount));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Transport failures are reported with HTTP_ERROR_FAIL and the raw message,
                    // without a business code.
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A response whose body could not be parsed gets a fixed parse-failure message
                    // in place of its own before HTTP_ERROR_ERROR and the business code are passed
                    // on.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }

        @Override
        public void getLuckyStatus(String interactionId, final AbstractBusinessDataCallBack callBack) {
            String firstUrl = liveGetInfo.getProperties(666, RedPackageConfig.HANDSPEED_LUCKY_STATUS);
            getRedPackageHttpManager().getLuckyStatus(Integer.parseInt(liveGetInfo.getBizId()), liveGetInfo.getId(), interactionId, firstUrl, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                    // The bll receives only the parsed status integer from this response; failures
                    // come back through the two handlers below.
                    int status = getRedPackageHttpParse().parseStatus(responseEntity);

                    callBack.onDataSucess(status);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    /**
     * Read once, when the driver is constructed, and passed to the bll when it is first built; the
     * live driver instead reads them in onLiveInited.
     */
    private int screenWidth = XesScreenUtils.getScreenWidth();
    private int screenHeight = XesScreenUtils.getScreenHeight();

    public HandSpeedRedPackageBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public int[] getCategorys() {
        // Category 2 is the only question category this driver declares.
        return new int[]{2};
    }

    /**
     * Wraps the playback http manager on first use; later calls reuse the same instance.
     */
    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            redPackageHttpManager = new RedPackageHttpManager(getmHttpManager());
        }
        return redPackageHttpManager;
    }

    public RedPackageHttpParse getRedPackageHttpParse() {
        if (redPackageHttpParse == null) {
            redPackageHttpParse = new RedPackageHttpParse();
        }
        return redPackageHttpParse;
    }

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity videoQuestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        String stuJsonObject;
        try {
            stuJsonObject = videoQuestionEntity.getOrgDataStr(); // 获取原始题目字符串

            JSONObject jsonObject = new JSONObject(stuJsonObject);
            JSONObject properties = jsonObject.getJSONObject("properties");

            int isRob = 0; // 1:抢红包 0:关闭抢红包
            if (properties.optInt("isRob", 0) == 1) {
                isRob = 1;
            }

            if (isRob == 1) {
                // The bll is built, given redHttp and initialised with the view action only on the
                // first opening question; later opening questions reuse it, so setRedHttp and init
                // run once.
                if (readPackageBll == null) {
                    readPackageBll = new HandSpeedRedPackageBll(activity, false, liveGetInfo, screenWidth, screenHeight);
                    readPackageBll.setRedHttp(redHttp);
                    readPackageBll.init(getLiveViewAction());
                }

                // getString throws JSONException when interactionId is missing; the catch below
                // then skips the log and the status check, though the bll may already have been
                // created above.
                String interactionId = properties.getString("interactionId");

                HandSpeedRedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, interactionId);

                // In playback the bll is asked to check the status for this interaction, where the
                // live driver calls showRed directly.
                readPackageBll.checkRedPackageStatus(interactionId);
            } else {
                // A closing question that arrives before any opening one finds no bll, so nothing
                // is done.
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
            }

        } catch (JSONException e) {
            // Malformed JSON or a missing properties object ends up here: the question is ignored
            // and the exception is reported rather than rethrown.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
