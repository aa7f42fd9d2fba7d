/*
 * Recorded-live form of the half-body page. It swaps in a recorded-live loading controller, turns
 * off seeking once the view is loaded and logs entry to the page. It loads plugins only when the
 * module list contains recorded module 199, and starts the group class timer after they load. The
 * static loadRecordedPlugins filters the recorded-live plugin config by the module ids and times
 * each plugin as it loads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessRecordedLiveLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveBusinessHalfBodyRecordedLiveFragment extends LiveBusinessHalfBodyFragment {


    LogToFile logToFile = new LogToFile(activity, "LiveBusinessRecordedLiveFragment");
    LiveBusinessRecordedLiveLoadingCtr businessRecordedLiveLoadingCtr;

    @Override
    public void createLiveVideoAction() {
       // Replaces the parent's half-body loading controller; the skin type falls back to 1 here
       // rather than 2.
       businessRecordedLiveLoadingCtr = new LiveBusinessRecordedLiveLoadingCtr(activity, mLiveBll, mContentView,
                mGetInfo != null ? mGetInfo.getSkinType() : 1, mode, true);
        liveVideoAction = businessRecordedLiveLoadingCtr;
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        // The entry log is written only if a LiveAndBackDebug is registered for this activity; 10
        // is the same pattern grayControl passes.
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (null != liveAndBackDebug) {
            RecordLiveLog.snoRecordLiveEnter(liveAndBackDebug, 10);
        }
    }

    @Override
    public void onModeChange(String mode, boolean isPresent) {
        super.onModeChange(mode, isPresent);
    }

    @Override
    protected void loadView(int paddingLeft) {
        super.loadView(paddingLeft);
        // Seeking is switched off after the base view loads, and only when a media controller
        // exists.
        if (null != mMediaController) {
            mMediaController.setmSeekSwitch(false);
        }
    }

    @Override
    protected void grayControl(LiveModuleConfigInfo moudleConfig) {
        logToFile.d("grayControl");
        // The group class timer starts only when the recorded module was found and plugin loading
        // went ahead.
        if (loadRecordedPlugins(this, moudleConfig, 199, 10)) {
            mLiveBll.startGroupClassTimer();
        }
    }

    /**
     * Loads the recorded-live plugins into the page when the module list holds the recorded module
     * of the pattern (199 for this page, 198 for the triple-screen one); false without it.
     */
    static boolean loadRecordedPlugins(LiveBusinessFragment page, LiveModuleConfigInfo moudleConfig, int recordedModule, int pattern) {
        ArrayList<BllConfigEntity> recordedLiveBusinessCfg = BusinessConfig.getRecordedLiveBusinessCfg(true);
        boolean isShow = false;
        List<Integer> moudles = new ArrayList<>();
        // Collects every module id in the config and flags whether the recorded module is among
        // them; a null or empty plugin list leaves the flag false.
        if (null != moudleConfig && null != moudleConfig.plugins && moudleConfig.plugins.size() > 0) {
            for (int i = 0; i < moudleConfig.plugins.size(); i++) {
                int moduleId = moudleConfig.plugins.get(i).moduleId;
                moudles.add(moduleId);
                // the recorded video module must be present
                if (recordedModule == moduleId) {
                    isShow = true;
                }
            }
        }
        // Without the recorded module a warning is logged with the pattern, and no plugin is
        // loaded.
        if (!isShow) {
            RecordLiveLog.warningMissingModule(pattern);
            return false;
        }

        if (recordedLiveBusinessCfg.size() > 0) {
            ArrayList<LiveBllLog.BusinessTime> cfgs = new ArrayList<>();
            long time = System.currentTimeMillis();
            for (int i = 0; i < recordedLiveBusinessCfg.size(); i++) {
                // Plugins load in the config's order, and only those whose pluginId appears among
                // the module ids.
                if (moudles.contains(recordedLiveBusinessCfg.get(i).pluginId)) {
                    BllConfigEntity bllConfigEntity = recordedLiveBusinessCfg.get(i);
                    if (bllConfigEntity != null) {
                        try {
                            page.logger.d("grayControl__initmoudle_add" + bllConfigEntity.className);
                            page.loadPulgin(recordedLiveBusinessCfg, i, bllConfigEntity);
                            // Each delta counts from the end of the previous successful load, and
                            // only loads over 10 ms are recorded. For example, 25 ms logs
                            // (className, 25) and 8 ms logs nothing. A load that throws does not
                            // reset the start time, so its time is added to the next plugin's
                            // delta.
                            long timeDelta = System.currentTimeMillis() - time;
                            if (timeDelta > 10) {
                                cfgs.add(new LiveBllLog.BusinessTime(bllConfigEntity.className, timeDelta));
                            }
                            time = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(page.getClass().getSimpleName(), e);
                        }
                    }
                }
            }
            // The timing list is sent even when empty.
            LiveBllLog.onGetInfoEnd(page.mGetInfo, cfgs);
        }
        // True whenever the recorded module is present, even if no config entries matched.
        return true;
    }


}
