package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessRecordedLiveLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * Recorded-live variant of the triple-screen room (pattern 7). It has the recorded loading
 * controller, seeking is turned off, and plugins come only from the recorded-live config when the
 * module list holds the recorded module (198); then the group-class timer starts.
 */
public class LiveBusinessRecordedLiveFragment extends LiveBusinessFragment {

    LogToFile logToFile = new LogToFile(activity, "LiveBusinessRecordedLiveFragment");

    @Override
    public void createLiveVideoAction() {
        liveVideoAction = new LiveBusinessRecordedLiveLoadingCtr(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 1, mode, false);
    }

    @Override
    protected void loadView(int layout) {
        super.loadView(layout);
        if (null != mMediaController) {
            mMediaController.setmSeekSwitch(false);
        }
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        RecordLiveLog.snoRecordLiveEnter(ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class), 7);
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo moudleConfig) {
        logToFile.d("grayControl");
        if (LiveBusinessHalfBodyRecordedLiveFragment.loadRecordedPlugins(this, moudleConfig, 198, 7)) {
            mLiveBll.startGroupClassTimer();
        }
    }
}
