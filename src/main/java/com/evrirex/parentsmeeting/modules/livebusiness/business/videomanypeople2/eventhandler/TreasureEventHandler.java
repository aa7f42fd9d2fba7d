/*
 * Shows a treasure box when topic data has send_treasure set to 1 and a follow-up POST reports
 * treasureState 2. The handler then asks other pagers to close, logs the display, builds the
 * treasure pager once, adds it at view level 12 and starts its shaking animation. It handles no
 * notices. A message with what 1 from another handler collapses the box instead of removing it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleTreasurePager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * 宝箱
 */
public class TreasureEventHandler extends BaseEventHandler {
    /**
     * Never set back to null, so once a box exists, later state-2 responses do not create or add
     * another.
     */
    private VideoManyPeopleTreasurePager mTreasurePager;
    private String mInteractionId;  //互动ID
    /**
     * Read once in the constructor from getInfo properties group 1017 under the key treasureState.
     */
    private String treasureStateUrl;

    public TreasureEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
        treasureStateUrl = getInfo.getProperties(1017, "treasureState");
    }

    @Override
    public boolean subscribeTopic() {
        // Returning true routes topic data to handleTopic.
        return true;
    }

    @Override
    public void handleTopic(JSONObject data) {
        int sendTreasure = data.optInt("send_treasure");
        // Overwritten by every topic message, even when no treasure is sent; the response callback
        // reads the field at reply time, so a newer topic can change the id it logs.
        mInteractionId = data.optString("treasure_interaction");
        // optInt gives 0 when the key is missing, so only an explicit 1 triggers the state
        // request.
        if (sendTreasure == 1) {
            onSendTreasure();
        }
    }

    @Override
    public int[] getNoticeStatus() {
        // An empty array means no notice actions reach this handler, which is why handleNotice is
        // empty.
        return new int[0];
    }

    @Override
    public void handleNotice(int action, JSONObject data) {

    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler handler, Message msg) {
        if (handler == this) {
            return;
        }
        switch (msg.what) {
            case 1:
                if (mTreasurePager != null) {
                    // Collapsing keeps the box attached, so it can come back without a new
                    // request.
                    mTreasurePager.collapseManually(); //收起宝箱
                }
                break;
            default:
                break;
        }
    }

    private void onSendTreasure() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        mLiveHttpManager.sendJsonPostDefault(treasureStateUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A missing treasureState reads as 0 and is ignored; only state 2 can show the
                // box.
                int state = ((JSONObject) responseEntity.getJsonObject()).optInt("treasureState");
                logger.d("showTotalEnergyRank onPmSuccess -> " + state);
                if (state == 2 && mTreasurePager == null) {
                    sendCloseOtherPagersEvent(); //要求关闭其他页面

                    LightLiveSnoLog.snoShowAward(getLiveAndBackDebug(), mInteractionId, "poster"); //宝箱显示埋点
                    VideoManyPeopleStatisticsLog.show_15_16_013(mGetInfo.getId());
                    mTreasurePager = new VideoManyPeopleTreasurePager(mContext, mLiveViewAction, mLiveHttpManager, mGetInfo);
                    mTreasurePager.setInteractionId(mInteractionId);
                    // Unlike the rank pagers, this root view is added with an explicit
                    // LiveVideoLevel of 12.
                    mLiveViewAction.addView(new LiveVideoLevel(12), mTreasurePager.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mTreasurePager.showBoxShakingAnimation();
                }
            }
        });
    }

    /**
     * Looks up the LiveAndBackDebug instance for this context through ProxUtil; it is passed to
     * the treasure display log.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }
}
