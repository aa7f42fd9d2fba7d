/*
 * Startup task that, after InitEvriRexRunningTask and in any process, reads the xwx_monitor remote
 * configuration and sets up the log monitoring plugin only when that configuration exists and has
 * logging enabled.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.entity.XwxMonitorSwitchEntity;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.xw.common.sls.MonitorConfig;
import com.xw.monitor.log.XLogPluginImpl;

import java.util.ArrayList;
import java.util.List;

public class XLogTask extends Task {

    private Application mApplication;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classList = new ArrayList<>();
        classList.add(InitEvriRexRunningTask.class);
        return classList;
    }
    public XLogTask(Application mApplication){
        this.mApplication = mApplication;
    }

    /**
     * Builds the monitor configuration for the log store with the application and the log_track
     * tag, then hands it to a new log plugin.
     */
    private void initLogTask(){
        MonitorConfig monitorConfig = new MonitorConfig("https://cn-beijing.log.aliyuncs.com", "youke-sls-mobile-client",
                "sls-app-dev-log", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET",
                "", "", mApplication, "log_track");
        XLogPluginImpl xLogPlugin = new XLogPluginImpl();
        xLogPlugin.initPlugin(monitorConfig);
    }

    @Override
    public void run() {
        XwxMonitorSwitchEntity xwxMonitorSwitchEntity = PzcenterBll.getInstance().getObjectConfigure("xwx_monitor",XwxMonitorSwitchEntity.class);
        // A missing configuration counts as disabled, so no plugin is created.
        if(null==xwxMonitorSwitchEntity||!xwxMonitorSwitchEntity.isLog_enable()){
            return;
        }
        initLogTask();
    }

    @Override
    public boolean onlyInMainProcess() {
        // Returning false lets the log plugin start in secondary processes too.
        return false;
    }
}
