/*
 * Startup task that, after InitEvriRexRunningTask and in every process, copies the remote
 * xwx_monitor switches into the performance tracking manager and then starts the performance
 * plugin. Unlike the log task, the plugin is started even when no configuration is found; only the
 * switch update is skipped.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.entity.XwxMonitorSwitchEntity;
import com.evrirex.common.util.MonitorTrackHelper;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.xw.common.sls.MonitorConfig;
import com.xw.monitor.entity.performance.PerformanceConfigEntity;
import com.xw.monitor.performance.PerfTrackManager;
import com.xw.monitor.performance.PerformancePluginImpl;
import com.xw.monitor.track.MonitorHelperImpl;

import java.util.ArrayList;
import java.util.List;

public class XPerformanceTask extends Task {
    private Application mApplication;
    private MonitorHelperImpl mMonitorHelperImpl;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classList = new ArrayList<>();
        classList.add(InitEvriRexRunningTask.class);
        return classList;
    }

    public XPerformanceTask(Application mApplication){
        this.mApplication = mApplication;
    }



    /**
     * Gives the plugin the shared monitor info through initMonitorHelper before calling initPlugin
     * with the performance log store and the per_track tag.
     */
    public void initPerformTask(){
        MonitorConfig monitorConfig = new MonitorConfig("https://cn-beijing.log.aliyuncs.com", "youke-sls-mobile-client"
        , "sls-app-performance-log", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                "", "", mApplication, "per_track");
        PerformancePluginImpl performancePlugin = new PerformancePluginImpl();

        performancePlugin.initMonitorHelper(MonitorTrackHelper.Lazy.INSTANCE.getMonitorInfo());
        performancePlugin.initPlugin(monitorConfig);
    }



    @Override
    public void run() {
        XwxMonitorSwitchEntity xwxMonitorSwitchEntity = PzcenterBll.getInstance().getObjectConfigure("xwx_monitor",XwxMonitorSwitchEntity.class);
        // Maps four remote switches onto a fresh config entity, so any other fields keep what the
        // entity's constructor gives them.
        if(null !=xwxMonitorSwitchEntity){
            PerformanceConfigEntity configEntity = new PerformanceConfigEntity();
            configEntity.isMatrixEnable = xwxMonitorSwitchEntity.isMatrixEnable();
            configEntity.isBlockEnable = xwxMonitorSwitchEntity.isApm_block();
            configEntity.isFpsEnable = xwxMonitorSwitchEntity.isApm_scroll_fps();
            configEntity.isColdStartupEnable = xwxMonitorSwitchEntity.isApm_launch();
            PerfTrackManager.getInstance().updatePerfConfig(configEntity);
        }
        // Runs whether or not the configuration was found.
        initPerformTask();
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

}
