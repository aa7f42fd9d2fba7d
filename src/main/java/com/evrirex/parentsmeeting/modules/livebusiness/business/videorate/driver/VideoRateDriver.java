/*
 * Shows or hides the view live_business_tv_sw_flow in the top media controller depending on the
 * player pattern. The check runs when live info arrives and again on every mode change. Both paths
 * go through setVedioRateVisbility, which finds the controller lazily. On the main handler it then
 * toggles the view and asks VideoRateBll to refresh through showModeChange.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videorate.driver;

import android.app.Activity;
import android.view.View;

import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import java.util.HashMap;

public class VideoRateDriver extends LiveBaseBll {
    protected BaseLiveMediaControllerTop baseLiveMediaControllerTop;

    public VideoRateDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (getInfo != null) {
            // Visibility is only set when both the info and its main-teacher SD video are present;
            // otherwise the view keeps whatever state it had.
            if (getInfo.getMainTeacherVideoSD() != null) {
                //rtc不显示流畅高清
                if (isRtcPlayer()) {
                    setVedioRateVisbility(View.GONE);
                } else {
                    setVedioRateVisbility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // Unlike onLiveInited, this path does not check getMainTeacherVideoSD, so each mode change
        // sets the visibility.
        if (isRtcPlayer()) {
            setVedioRateVisbility(View.GONE);
        } else {
            setVedioRateVisbility(View.VISIBLE);
        }

    }

    /**
     * Pattern 13 or 25 counts as RTC and hides the view; any other pattern shows it.
     */
    public boolean isRtcPlayer() {
        return (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25);
    }

    private void setVedioRateVisbility(final int visbility) {
        // The controller is cached after the first non-null lookup; if the lookup returns null,
        // nothing is posted and the next call tries again.
        if (baseLiveMediaControllerTop == null) {
            baseLiveMediaControllerTop = getInstance(BaseLiveMediaControllerTop.class);
        }
        if (baseLiveMediaControllerTop != null) {
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A missing view is skipped, but showModeChange is still requested.
                    View view = baseLiveMediaControllerTop.findViewById(R.id.live_business_tv_sw_flow);
                    if (view != null) {
                        view.setVisibility(visbility);
                    }
                    // VideoRateBll is looked up on every run and is not cached.
                    VideoRateBll videoRateBll = ProxUtil.getProxUtil().get(mContext, VideoRateBll.class);
                    if (videoRateBll != null) {
                        videoRateBll.showModeChange();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
