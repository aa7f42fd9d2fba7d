/*
 * Shows red packets for playback questions of category 2 and claims their gold. showQuestion
 * lazily creates one RedPackageBll bound to the redHttp adapter and shows a packet keyed by the
 * question id. On a claim, redHttp picks the endpoint from the pattern read from the launching
 * Intent and from the video's playback type. It then sends the request through a lazily built
 * RedPackageHttpManager, parses the old-style gold count, reports it to the callback and posts a
 * GoldCoinEvent. Error messages containing 红包已 are reported with status 0 and
 * RedPackageConfig.CODE_60410 instead of the server's business code.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver;

import android.app.Activity;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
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

import org.greenrobot.eventbus.EventBus;

public class OldRedPackageBackDriver extends LiveBackBaseBll {
    RedPackageBll readPackageBll;
    RedPackageHttpManager redPackageHttpManager;
    RedPackageHttpParse redPackageHttpParse;
    /**
     * The initial 1 is overwritten in the constructor by the Intent extra "pattern", which becomes
     * 0 when the extra is absent; this value alone decides the first two URL branches.
     */
    private int pattern = 1;

    public RedPackageHttpManager getRedPackageHttpManager() {
        if (redPackageHttpManager == null) {
            // Built from the back-playback HTTP manager on the first claim and reused after that.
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

    public OldRedPackageBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
        pattern = context.getIntent().getIntExtra("pattern", 0);
    }

    private RedHttp redHttp = new RedHttp() {
        @Override
        public void sendReceiveGold(String interactionId, final AbstractBusinessDataCallBack callBack) {
            String url;
            boolean isLiveBType = false;
            // Pattern 2 uses the live-play receive URL without the live-B flag. Pattern 8 sets the
            // flag, and every other value, including the default 0, falls through to the
            // playback-type check.
            if (pattern == 2) {
                url = liveBackBll.getLiveVideoSAConfig().inner.URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
                isLiveBType = false;
            } else if (pattern == 8) {
                //直播B回放
                url = liveBackBll.getLiveVideoSAConfig().inner.URL_LIVE_RECEIVE_GOLD;
                isLiveBType = true;
            } else {
                // Playback type 0 uses the fixed study URL from LiveHttpConfig; any other type
                // uses the same live-play URL as pattern 2.
                if (mVideoEntity.getvLivePlayBackType() == 0) {
                    url = LiveHttpConfig.URL_STUDY_GET_RED_PACKET;
                } else {
                    url = liveBackBll.getLiveVideoSAConfig().inner.URL_STUDY_RECEIVE_LIVE_PLAY_RED_PACKET_GOLD;
                }
                isLiveBType = false;
            }
            getRedPackageHttpManager().sendOldBackReceiveGold(url, interactionId,
                    liveGetInfo.getId(), isLiveBType, new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            // The old-style parser yields a single gold count, and only that count
                            // is passed on, with no control pair.
                            int oldGold = getRedPackageHttpParse().parserOldGold(responseEntity);
                            callBack.onDataSucess(oldGold);
                            EventBus.getDefault().post(new GoldCoinEvent(liveGetInfo.getId(), oldGold));
                        }

                        @Override
                        public void onPmFailure(Throwable error, String errorMsg) {
                            super.onPmFailure(error, errorMsg);
                            callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, errorMsg);
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            if (responseEntity.isJsonError()) {
                                responseEntity.setErrorMsg("信息解析失败");
                            }
                            // The null check keeps contains() from throwing when there is no
                            // message; all other errors pass HTTP_ERROR_ERROR together with the
                            // response's own business code.
                            if (responseEntity.getErrorMsg() != null && responseEntity.getErrorMsg().contains("红包已")) {
                                callBack.onDataFail(0, responseEntity.getErrorMsg(), RedPackageConfig.CODE_60410);
                            } else {
                                callBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
                            }
                        }
                    });

        }
    };

    @Override
    public void showQuestion(VideoQuestionEntity oldQuestionEntity, VideoQuestionEntity questionEntity, LiveBackBll.ShowQuestion showQuestion) {

        // Built on the first question and reused afterwards; false is passed here where the live
        // driver passes true.
        if (readPackageBll == null) {
            readPackageBll = new RedPackageBll(activity, false, liveGetInfo);
            readPackageBll.setRedHttp(redHttp);
            readPackageBll.init(getLiveViewAction());
        }
        // The question id is used as the interaction id for both logging calls and for showRed.
        String interactionId = questionEntity.getvQuestionID();
        RedPackageLog.snoStart(mContext, false, contextLiveAndBackDebug, interactionId);
        readPackageBll.showRed(interactionId);
        RedPackageLog.sno2_1(false, contextLiveAndBackDebug, interactionId, "liveback_show_question");
    }

    @Override
    public int[] getCategorys() {
        // Declares category 2 as the only question category this driver handles.
        return new int[]{2};
    }
}
