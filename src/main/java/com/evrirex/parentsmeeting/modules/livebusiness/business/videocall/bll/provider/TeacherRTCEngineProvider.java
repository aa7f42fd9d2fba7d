/*
 * Supplies an RTC engine by delegating to the shared RtcPlayer that ProxUtil holds for the
 * context. Each call looks the player up again, and when none is registered the calls degrade to
 * no-ops or defaults. The link type is read once at construction. No engine is created here, so
 * release has nothing to tear down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.bll.provider;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 老师的rtc引擎提供者
 */
public class TeacherRTCEngineProvider implements IRTCEngineProvider {
    private Context mContext;
    private int mLinkType;

    public TeacherRTCEngineProvider(Context context, LiveGetInfo getInfo) {
        mContext = context;

        // The property must parse as a decimal integer, otherwise construction throws
        // NumberFormatException.
        mLinkType = Integer.parseInt(getInfo.getProperties(102, "uNetLinkType"));
    }

    @Override
    public void provide(String interactId, RTCEngineCallback callback) {
        // With a null callback nothing is looked up and no result is delivered.
        if (callback == null) {
            return;
        }
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            callback.onGetRTCEngine(rtcPlayer.getRTCEngine());
        } else {
            // A missing player is reported as a null engine rather than as a failure, so callers
            // must null-check the result.
            callback.onGetRTCEngine(null);
        }
    }

    @Override
    public int getLinkType() {
        return mLinkType;
    }

    @Override
    public void addEtcEngineEventListener(String key, RtcPlayerEngineEventListener rtcPlayerEngineEventListener) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.addEtcEngineEventListener(key, rtcPlayerEngineEventListener);
        }
    }

    @Override
    public void removeRtcEngineEventListener(String key) {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if (rtcPlayer != null) {
            rtcPlayer.removeRtcEngineEventListener(key);
        }
    }

    @Override
    public int getOnceLastMileQuality() {
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(mContext, RtcPlayer.class);
        if(rtcPlayer != null){
            return rtcPlayer.getOnceLastMileQuality();
        }
        // Without a player the fixed value 1 is reported instead of a probe result.
        return 1;
    }

    @Override
    public void release(boolean isActivityDestory) {
    }
}
