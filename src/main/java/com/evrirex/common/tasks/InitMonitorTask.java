/*
 * Two startup tasks set up the business track plugin. InitMonitorTask waits for
 * InitEvriRexRunningTask, then initializes tracking with the monitor info held by
 * MonitorTrackHelper. XTraceCheckTask is ordered after it and initializes a new plugin with a
 * helper passed in by its creator. All ordering between them comes from the dependsOn lists.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.xw.monitor.performance.Track2PluginImpl;
import com.xw.monitor.track.MonitorHelperImpl;

import java.util.ArrayList;
import java.util.List;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Starts the business track monitor with the shared monitor helper.
 */
public class InitMonitorTask extends Task {

    @Override
    public void run() {
        // A new plugin object is made on every run, and the monitor info comes from the helper's
        // lazily held instance.
        new Track2PluginImpl().initTrack(com.evrirex.common.util.MonitorTrackHelper.Lazy.INSTANCE.getMonitorInfo());
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(InitEvriRexRunningTask.class);
        return list;
    }

    /**
     * Hands the given monitor helper to the track plugin once the monitor task has run, so that
     * the track checks use it.
     */
    public static class XTraceCheckTask extends Task {

        private final Application mApplication;
        private final MonitorHelperImpl mMonitorHelper;

        public XTraceCheckTask(Application application, MonitorHelperImpl monitorHelper) {
            mApplication = application;
            mMonitorHelper = monitorHelper;
        }

        @Override
        public void run() {
            // If either constructor argument is null the task does nothing rather than fail;
            // mApplication is used only for this check.
            if (mApplication == null || mMonitorHelper == null) {
                return;
            }
            new Track2PluginImpl().initTrack(mMonitorHelper);
        }

        @Override
        public List<Class<? extends Task>> dependsOn() {
            List<Class<? extends Task>> list = new ArrayList<>();
            list.add(InitMonitorTask.class);
            return list;
        }

        @Override
        public boolean onlyInMainProcess() {
            return false;
        }
    }
}
