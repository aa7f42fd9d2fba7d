/*
 * Drives the lecture red packet during playback. For each category-2 question, showQuestion parses
 * the question's original JSON: isRob 1 closes any packet on screen, and any other value lazily
 * builds the RedPackageBll, logs the start and shows the packet for the operateId. The bll claims
 * gold only through redHttp, which posts to a playback URL taken from the live info properties and
 * reports the amount and a control pair back. resultComplete also closes any packet that is
 * showing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;
import android.util.Pair;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livepublic.operationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.RedPackageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http.RedPackageHttpParse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.RedPackageLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包Driver(针对直播回放)
 *
 */

public class LecRedPackageBackDriver extends LiveBackBaseBll {

    /**
     * Null until the first question that shows a packet, then reused; both close paths check it
     * for null.
     */
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {

            // The playback claim URL comes from the live info properties; when it is empty no
            // request is made.
            String backUrl = liveGetInfo.getProperties(1001, RedPackageConfig.LEC_PLAYBACK_REDPACKAGE_RECEIVE_KEY);

            if (XesStringUtils.isEmpty(backUrl)) {
                // With no URL the bll is told the claim succeeded with 0 gold, no GoldCoinEvent is
                // posted and no failure is reported.
                callBack.onDataSucess(0);
                return;
            }

            getRedPackageHttpManager().sendLecBackReceiveGold(backUrl, interactionId, liveGetInfo.getId(), new HttpCallBack(false) {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {

                    final int amount = getRedPackageHttpParse().parseLecGold(responseEntity);

                    // Besides the amount, the bll receives an Integer and String pair that
                    // parseLecGoldControl reads from the same response.
                    final Pair<Integer, String> control = getRedPackageHttpParse().parseLecGoldControl(responseEntity);

                    callBack.onDataSucess(amount, control);

                    // Posted only after the bll callback, and only for responses that reached
                    // onPmSuccess and parsed without throwing.
                    EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), amount));
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Unparseable bodies get a fixed parse-failure message before HTTP_ERROR_ERROR
                    // and the business code are passed to the bll.
                    if (responseEntity.isJsonError()) {
                        responseEntity.setErrorMsg("信息解析失败");
                    }
                    callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                }
            });
        }
    };

    public LecRedPackageBackDriver(Activity activity, LiveBackBll liveBackBll) {
        super(activity, liveBackBll);
    }

    @Override
    public void resultComplete() {
        super.resultComplete();
        // Nothing happens here if no bll was ever built.
        if (readPackageBll != null) {
            readPackageBll.closeRed();
        }
    }

    @Override
    public int[] getCategorys() {
        return new int[]{2};
    }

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

            int isRob = 0; // 为 1 时关闭红包，否则展示红包
            if (properties.optInt("isRob", 0) == 1) {
                isRob = 1;
            }

            // Worked case: an absent or 0 isRob takes the else branch and shows the packet; only
            // an explicit 1 closes it.
            if (isRob == 1) {
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
            } else {
                if (readPackageBll == null) {
                    readPackageBll = new RedPackageBll(activity, false, liveGetInfo);
                    readPackageBll.setRedHttp(redHttp);
                    readPackageBll.init(getLiveViewAction());
                }

                // Unlike the hand-speed drivers, a missing id does not throw: it falls back to "0"
                // and the packet is still shown.
                String interactionId = properties.optString("operateId", "0");

                RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, interactionId);

                // The start log is written before showRed and the question-show log after it, both
                // with the same id.
                readPackageBll.showRed(interactionId);
                RedPackageLog.sno2_1(false, contextLiveAndBackDebug, interactionId, "liveback_show_question");
            }

        } catch (JSONException e) {
            // A malformed JSON string or a missing properties object is reported, and the question
            // is ignored.
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }
}
