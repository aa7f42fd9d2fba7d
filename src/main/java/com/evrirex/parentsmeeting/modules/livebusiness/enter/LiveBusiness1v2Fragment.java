/*
 * Runs a live 1v2 class. A group-class loading controller is built first and serves both as
 * liveVideoAction and as the target for buffering updates. On init, the bottom controller's view
 * is hidden and the entry is recorded. The base businesses come from a fixed config list, while
 * gray-controlled plugins load only if the module config lists id 200. Each of those plugin loads
 * is timed, and slow ones are logged. After the plugins, virtual student data is requested, the
 * group-class proxy is registered and the group-class timer is started.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.GroupClass1v2ActionProxy;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessGroupClassLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.log.RecordLiveLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

public class LiveBusiness1v2Fragment extends LiveBusinessFragment {

    /**
     * This is the same object as liveVideoAction. It is assigned only in createLiveVideoAction,
     * and showBufferingUl dereferences it, so that method must run first.
     */
    LiveBusinessGroupClassLoadingCtr businessGroupClassLoadingCtr;
    /**
     * This is created in createLiveVideoAction and written to by grayControl, so it depends on the
     * same call order.
     */
    LogToFile logToFile = null;

    @Override
    public void createLiveVideoAction() {
        logToFile = new LogToFile(activity, "LiveBusiness1v2Fragment");
        liveVideoAction = businessGroupClassLoadingCtr = new LiveBusinessGroupClassLoadingCtr(activity, mLiveBll,
                mContentView, 1, "in-class");
    }

    @Override
    protected boolean showBufferingUl(final int left, final int right) {
        // The left and right values go to the loading controller first; the base class then
        // handles them too and decides the return value.
        businessGroupClassLoadingCtr.showBufferingUl(left, right);
        return super.showBufferingUl(left, right);
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        super.onLiveInit(getInfo);
        Log.e("StartOpt", "======>LiveBusiness1v2Fragment: onLiveInit");
        // The view is hidden only when the bottom controller has that concrete type and actually
        // has a control view.
        if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
            View ctrView = ((LiveMediaControllerBottom) liveMediaControllerBottom).getCtrView();
            if (ctrView != null) {
                ctrView.setVisibility(View.GONE);
            }
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            // The entry is recorded with code 8 only if a LiveAndBackDebug is registered for this
            // activity.
            RecordLiveLog.snoRecordLiveEnter(liveAndBackDebug, 8);
        }
    }

    @Override
    protected void addBaseBusiness(final Activity activity) {
        Log.e("StartOpt", "======>LiveBusiness1v2Fragment: addBaseBusiness");
        ArrayList<BllConfigEntity> configMap = new ArrayList<>();
        configMap.addAll(BusinessConfig.get1v2BaseBusinessCfg());
        for (int i = 0; i < configMap.size(); i++) {
            BllConfigEntity bllConfigEntity = configMap.get(i);
            LiveBaseBll liveBll = creatBll(bllConfigEntity);
            // Entries for which creatBll returns null are skipped. Each created bll gets its
            // source id, is registered with mLiveBll and only then gets its views.
            if (liveBll == null) {
                continue;
            }
            liveBll.setSourceId(xesSourceId);
            mLiveBll.addBusinessBll(liveBll);
            liveBll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
        }
    }

    @Override
    protected void grayControl(final LiveModuleConfigInfo configInfo) {
        Log.e("StartOpt", "======>LiveBusiness1v2Fragment: grayControl");
        logToFile.d("grayControl");
        ArrayList<BllConfigEntity> configMap = BusinessConfig.get1v2BusinessCfg();
        boolean isContain = false;
        // The same module-200 scan as the playback fragment: a null or empty config leaves
        // isContain false.
        if (configInfo != null && configInfo.plugins != null && configInfo.plugins.size() > 0) {
            for (int i = 0; i < configInfo.plugins.size(); i++) {
                if (200 == configInfo.plugins.get(i).moduleId) {
                    isContain = true;
                    break;
                }
            }
        }
        Log.e("StartOpt", "======>LiveBusiness1v2Fragment: grayControl  2222:"+isContain);
        if (isContain) {
            if (configMap != null && configMap.size() > 0) {
                ArrayList<LiveBllLog.BusinessTime> timeLogs = new ArrayList<>();
                // The clock is reset after each successful load, so each duration covers one
                // plugin. After an exception it is not reset, so the next plugin's duration also
                // includes the failed attempt.
                long time = System.currentTimeMillis();
                for (int i = 0; i < configMap.size(); i++) {
                    BllConfigEntity bllConfigEntity = configMap.get(i);
                    if (bllConfigEntity == null) {
                        continue;
                    }
                    try {
                        logger.d("grayControl__initmoudle_add" + bllConfigEntity.className);
                        loadPulgin(configMap, i, bllConfigEntity);
                        long duration = System.currentTimeMillis() - time;
                        // Only loads over 10 ms are logged. For example, 12 ms makes an entry,
                        // while 9 ms does not.
                        if (duration > 10) {
                            timeLogs.add(new LiveBllLog.BusinessTime(bllConfigEntity.className, duration));
                        }
                        time = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException("LiveBusinessFrament", e);
                    }
                }
                // This is called even when no load exceeded 10 ms and timeLogs is empty.
                LiveBllLog.onGetInfoEnd(mGetInfo, timeLogs);
            }
        } else {
            // A missing module is only reported; the base businesses added earlier stay in place.
            RecordLiveLog.warningMissingModule(8);
        }
        // The second isContain check runs after the plugins have loaded. Data is requested and the
        // proxy is registered before the group-class timer starts.
        if (isContain) {
            logToFile.d("isContains1v2 start get1V2VirtualStuData");
            mLiveBll.get1V2VirtualStuData(true);
            GroupClass1v2ActionProxy groupClass1v2ActionProxy = new GroupClass1v2ActionProxy(getContext(), liveViewAction);
            ProxUtil.getProxUtil().put(getContext(), IAchievementAction.class, groupClass1v2ActionProxy);
            ProxUtil.getProxUtil().put(getContext(), GroupClassAction.class, (GroupClassAction) groupClass1v2ActionProxy);
            mLiveBll.startGroupClassTimer();
        }
    }
}
