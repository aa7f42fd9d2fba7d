/*
 * Shows the round energy ranking: notice 9 sends a POST with the live id and interaction id to the
 * URL read from config. A non-empty parsed list makes the handler ask other pagers to close, log
 * the display, reuse or create the pager, reattach its root view, fill it and animate it in. After
 * every successful response it dispatches a message with what 2 through mMultiVideoCallAction.
 * Notice 14, or a message with what 1 from another handler, closes the pager.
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleRoundRankPager;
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
 * 本轮能量排行榜
 */
public class RoundRankEventHandler extends BaseEventHandler {
    /**
     * Created on the first non-empty response and reused afterwards; it is never set back to null
     * here.
     */
    private VideoManyPeopleRoundRankPager mRoundRankPager; //本轮能量排行榜
    private String mInteractionId;  //互动ID

    /**
     * Read once in the constructor from getInfo properties group 1017 under the key
     * getRoundEnergy.
     */
    private String roundEnergyUrl;

    public RoundRankEventHandler(Context context, LiveBaseBll manyPeopleDriver, MultiVideoCallAction liveViewAction, LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, manyPeopleDriver, liveViewAction, getInfo, logToFile);
        roundEnergyUrl = getInfo.getProperties(1017, "getRoundEnergy");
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
        // Only notices 9 and 14 are routed here; 14 is shared with the total-rank handler, so both
        // close on it.
        return new int[]{9, 14};
    }

    @Override
    public void handleNotice(int action, JSONObject data) {
        switch (action) {
            case 9:
                // A missing key gives an empty string, and the request is still sent with it.
                showRoundEnergyRank(data.optString("interactionId"));
                break;
            case 14:
                // Closing runs on the main thread and is skipped when no pager has been built yet.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mRoundRankPager != null) {
                            mRoundRankPager.onReceiveClose();
                            mRoundRankPager.closePage();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 显示本轮能量榜
     */
    private void showRoundEnergyRank(final String interactionId) {
        mInteractionId = interactionId;
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        params.addBodyParam("interactionId", interactionId);
        mLiveHttpManager.sendJsonPostDefault(roundEnergyUrl, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List list = EnergyEntityParser
                        .parseRoundEnergy((JSONObject) responseEntity.getJsonObject());
                logger.d("showRoundEnergyRank onPmSuccess -> " + list);
                // When the list is null or empty nothing is shown, but the energy request below
                // still goes out.
                if (XesEmptyUtils.isNotEmpty(list)) {
                    // Sent before the pager is added, so pagers owned by other handlers close
                    // first.
                    sendCloseOtherPagersEvent(); //要求关闭其他页面

                    LightLiveSnoLog.snoShowRoundRank(getLiveAndBackDebug(), interactionId); //本轮能量榜弹出埋点
                    VideoManyPeopleStatisticsLog.show_15_16_011(mGetInfo.getId());
                    if (mRoundRankPager == null) {
                        mRoundRankPager = new VideoManyPeopleRoundRankPager(mContext, mLiveViewAction);
                    }
                    mRoundRankPager.setInteractId(interactionId);
                    View rootView = mRoundRankPager.getRootView();
                    // An Android view that already has a parent cannot be added again, so a reused
                    // root view is detached first.
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.removeView(rootView);
                    }
                    mLiveViewAction.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mRoundRankPager.setRankData(list);
                    mRoundRankPager.showWithAnimation();
                }
                // Runs after every successful response, whether or not a ranking was shown.
                sendRequestEnergyEvent();
            }
        });
    }

    @Override
    public void onEventFromOtherHandler(AbsEventHandler handler, Message msg) {
        // Skips messages this handler dispatched itself, so its own broadcasts never close its own
        // pager.
        if (handler == this) {
            return;
        }
        switch (msg.what) {
            // Message what 1 closes the pager with the same two calls as notice 14, but on the
            // caller's thread.
            case 1:
                if (mRoundRankPager != null) {
                    mRoundRankPager.onReceiveClose();
                    mRoundRankPager.closePage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 广播请求能量
     */
    private void sendRequestEnergyEvent() {
        // Message.obtain takes a Message from Android's pool; what 2 is dispatched with this
        // handler as the sender.
        Message message = Message.obtain();
        message.what = 2;
        mMultiVideoCallAction.dispatchEvent(this, message);
    }

    /**
     * Looks up the LiveAndBackDebug instance for this context through ProxUtil; it is passed to
     * the display log.
     */
    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }
}
