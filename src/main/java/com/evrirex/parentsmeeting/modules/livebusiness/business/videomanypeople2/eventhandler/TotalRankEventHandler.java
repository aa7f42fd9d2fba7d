/*
 * Shows the overall energy ranking: notice 10 saves the interaction id and sends a POST with the
 * live id to the URL read from config. A non-empty parsed list makes the handler ask other pagers
 * to close, log the display, reuse or create the pager, reattach its root view, fill it and
 * animate it in. Notice 14, or a message with what 1 from another handler, closes the pager.
 * Unlike the round ranking, no energy message is dispatched afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http.EnergyEntityParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleTotalRankPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONObject;

/**
 * 能量总榜
 */
public class TotalRankEventHandler extends BaseEventHandler {
    /**
     * Created on the first non-empty response and reused afterwards; it is never set back to null
     * here.
     */
    private VideoManyPeopleTotalRankPager mTotalRankPager; //能量总榜
    private String mInteractId;     //互动ID

    /**
     * Read once in the constructor from getInfo properties group 1017 under the key getLiveEnergy.
     */
    private String liveEnergyUrl;

    public TotalRankEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
        liveEnergyUrl = getInfo.getProperties(1017, "getLiveEnergy");
    }

    @Override
    public boolean subscribeTopic() {
        return false;
    }

    @Override
    public void handleTopic(JSONObject data) {
    }

    @Override
    public int[] getNoticeStatus() {
        // Only notices 10 and 14 are routed here.
        return new int[]{10, 14};
    }

    @Override
    public void handleNotice(int action, JSONObject data) {
        switch (action) {
            case 10:
                // The id is stored before the request, and the request keeps its own copy. A newer
                // notice 10 that arrives before the response does not change the id that gets logged.
                mInteractId = data.optString("interactionId");
                showTotalEnergyRank();
                break;
            case 14:
                // Closing runs on the main thread and does nothing when no pager exists.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mTotalRankPager != null) {
                            mTotalRankPager.onReceiveClose();
                            mTotalRankPager.closePage();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 显示总轮能量榜
     */
    private void showTotalEnergyRank() {
        HttpRequestParams params = new HttpRequestParams();
        // Only the live id goes into the request body; the interaction id is used only for the log
        // and the pager.
        params.addBodyParam("liveId", mGetInfo.getId());
        final String interactId = mInteractId;
        mLiveHttpManager.sendJsonPostDefault(liveEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List list = EnergyEntityParser
                        .parseTotalEnergy((JSONObject) responseEntity.getJsonObject());
                // A null or empty list leaves the screen unchanged and sends nothing else.
                if (XesEmptyUtils.isNotEmpty(list)) {
                    logger.d("showTotalEnergyRank onPmSuccess -> " + list);
                    sendCloseOtherPagersEvent(); //要求关闭其他页面

                    LightLiveSnoLog.snoShowTotalRank(getLiveAndBackDebug(), interactId); //能量总榜弹出埋点
                    VideoManyPeopleStatisticsLog.show_15_16_012(mGetInfo.getId());
                    if (mTotalRankPager == null) {
                        mTotalRankPager = new VideoManyPeopleTotalRankPager(mContext, mLiveViewAction);
                    }
                    mTotalRankPager.setInteractId(interactId);
                    View rootView = mTotalRankPager.getRootView();
                    // A reused root view may still be attached from an earlier display; it is
                    // detached so addView does not fail.
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    mLiveViewAction.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mTotalRankPager.setRankData(list);
                    mTotalRankPager.showWithAnimation();
                }
            }
        });
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler handler, Message msg) {
        // Skips messages this handler dispatched itself, so closing other pagers never closes this
        // one.
        if (handler == this) {
            return;
        }
        switch (msg.what) {
            // Message what 1 closes the pager with the same two calls as notice 14, but on the
            // caller's thread.
            case 1:
                if (mTotalRankPager != null) {
                    mTotalRankPager.onReceiveClose();
                    mTotalRankPager.closePage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the LiveAndBackDebug instance for this context through ProxUtil; it is passed to
     * the display log.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }
}
