/*
 * Shows or hides a weak-network tip from the RTC engine's receive quality for the teacher's video
 * uid. The constructor reads that uid from the RTC config and registers an observer with the
 * RtcPlayer found through ProxUtil; onDestroy removes it. The observer tracks only the weak flag
 * and hands each change to the Android main thread, where the tip pager is created on first use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;

import com.eaydu.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.WeakNetworkTipPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * 弱网提示
 */
public class WeakNetworkEventHandler extends AbsEventHandler {

    private final RTCEngine.RtcEngineEventObserver mRtcEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // Reports for any other uid are ignored; the teacher uid string is parsed again on
            // every callback.
            if (uid != Util.safeParseLong(mTeacherId)) {
                return;
            }
            // Only rxQuality values 5 and 6 count as weak; txQuality is logged but plays no part
            // in the decision.
            boolean isWeakNetwork = rxQuality <= 6 && rxQuality >= 5;
            // Acting only on a change gives one log line and one UI update per transition rather
            // than per report.
            if (mWeakNetwork != isWeakNetwork) {
                MajorTeacherLog.log("弱网提示：uid = " + uid + " , txQuality = " + txQuality + " , rxQuality = " + rxQuality);
                mWeakNetwork = isWeakNetwork;
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        // The tip follows mWeakNetwork as read when this runs, not as it was when
                        // scheduled.
                        if (mPager == null) {
                            mPager = new WeakNetworkTipPager(mContext, getLiveViewAction());
                        }
                        if (mWeakNetwork) {
                            mPager.showTip();
                        } else {
                            mPager.hideTip();
                        }
                    }
                });
            }
        }
    };
    /**
     * Starts false, so the tip stays hidden until a weak report arrives.
     */
    private boolean mWeakNetwork;
    private final String mTeacherId;
    private WeakNetworkTipPager mPager;

    public WeakNetworkEventHandler(Context context, LiveBaseBll liveBaseBll, MultiVideoCallAction multiVideoCallAction, LiveGetInfo liveGetInfo, LogToFile logToFile) {
        super(context, liveBaseBll, multiVideoCallAction, liveGetInfo, logToFile);
        RtcConfigEngity rtcConfig = liveGetInfo.getRtcConfig();
        // Without an RTC config the teacher id is "-1".
        mTeacherId = rtcConfig != null ? rtcConfig.getTeacherVideoUid() : "-1";
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        // If no RtcPlayer is provided, no observer is added and the tip never appears.
        if (rtcPlayer != null) {
            rtcPlayer.addRtcEngineEventObserver(mRtcEventObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is looked up again; the observer is removed only if one is provided at
        // destroy time.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.removeRtcEngineEventObserver(mRtcEventObserver);
        }
    }

    @Override
    public int[] getNoticeStatus() {
        return new int[0];
    }

    @Override
    public void handleNotice(int status, JSONObject data) {

    }

    @Override
    public boolean subscribeTopic() {
        // No topics or notice statuses are handled; the tip is driven only by RTC callbacks.
        return false;
    }

    @Override
    public void handleTopic(JSONObject data) {

    }
}
