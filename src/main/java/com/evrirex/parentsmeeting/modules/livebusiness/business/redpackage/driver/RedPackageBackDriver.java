/*
 * Shows red packets for playback question entries of category 2, using the properties object in
 * each entry's raw JSON, and claims their gold. showQuestion closes any open packet for a rob
 * entry. Otherwise it lazily creates a RedPackageBll with the screen size captured at construction
 * and shows the packet for properties.interactionId. On a claim, redHttp sends the bizId, live id,
 * class id and interaction id to the URL from the live properties, then parses the gold, reports
 * it and posts a GoldCoinEvent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPackageBackDriver extends LiveBackBaseBll {
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;

    /**
     * Built from the back-playback HTTP manager on the first claim and reused after that.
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

    public RedPackageBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }

    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            // The URL is read from the live properties under RED_PACKAGE_RECEIVE_KEY. bizId must
            // be a numeric string, because Integer.parseInt throws on anything else: "3" becomes
            // 3, while "abc" throws before any request is sent.
            String uri = liveGetInfo.getProperties(2, RedPackageConfig.RED_PACKAGE_RECEIVE_KEY);
            getRedPackageHttpManager().sendReceiveGold(Integer.parseInt(liveGetInfo.getBizId()),liveGetInfo.getId(),liveGetInfo.getStudentLiveInfo().getClassId(),
                    interactionId, uri, new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The new-style parser yields the gold count, which is both returned
                            // to the caller and broadcast.
                            int parseGold = getRedPackageHttpParse().parseGold(responseEntity);
                            callBack.onDataSucess(parseGold);
                            EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), parseGold));
                        }

                        @Override
                        public void onPmFailure(Throwable error, String errorMsg) {
                            super.onPmFailure(error, errorMsg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, errorMsg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // A JSON parse error has its message replaced with a fixed readable
                            // text before the failure is reported along with the business code.
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                        }
                    });
        }
    };

    /**
     * Both sizes are read once while the driver is being constructed, and the bll created later
     * receives these captured values.
     */
    private int screenWidth = LiveVideoPoint.getInstance().screenWidth;
    private int screenHeight = XesScreenUtils.getScreenHeight();

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {
        try {
            // getOrgDataStr must hold JSON with a "properties" object; any parse or lookup failure
            // takes the catch path, which only logs and reports, so nothing is shown or closed.
            JSONObject jsonObject = new JSONObject(questionEntity.getOrgDataStr());
            jsonObject = jsonObject.getJSONObject("properties");
            // A missing isRob counts as 0, so only an explicit 1 marks a rob entry.
            boolean isRob = jsonObject.optInt("isRob", 0) == 1;
            if (isRob) {
                // A rob entry that arrives before any packet has been shown leaves readPackageBll
                // null and does nothing.
                if (readPackageBll != null) {
                    readPackageBll.closeRed();
                }
            } else {
                if (readPackageBll == null) {
                    readPackageBll = new RedPackageBll(activity, false, liveGetInfo,screenWidth,screenHeight);
                    readPackageBll.setRedHttp(redHttp);
                    readPackageBll.init(getLiveViewAction());
                }
                // getString throws when interactionId is missing, which happens after the bll is
                // created but before any logging or showing.
                String interactionId = jsonObject.getString("interactionId");
                RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, interactionId);
                readPackageBll.showRed(interactionId);
                // The sno2_1 log follows showRed and tags the source as "liveback_show_question",
                // the same tag the old playback driver uses.
                RedPackageLog.sno2_1(false, contextLiveAndBackDebug, interactionId, "liveback_show_question");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public int[] getCategorys() {
        // Declares category 2 as the only question category this driver handles.
        return new int[]{2};
    }
}
