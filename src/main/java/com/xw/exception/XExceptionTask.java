/*
 * Launch task that builds a MonitorConfig from fixed connection settings and the Application. It
 * then starts XExceptionPluginImpl, which registers the EVENT client that XExceptionTrack sends
 * through.
 */
package com.xw.exception;

import android.app.Application;

import com.evrirex.lib.framework.launchTask.task.Task;
import com.xw.common.sls.MonitorConfig;

public class XExceptionTask extends Task {

    private Application mApplication;
    public XExceptionTask(Application application) {
        this.mApplication = application;
    }

    @Override
    public void run() {

        String endPoint = "https://cn-beijing.log.aliyuncs.com";
        String project = "youke-sls-mobile-client";
        String logStore = "sls-app-event-log";
        String ak = "YOUR_ACCESS_KEY_ID";
        String as = "YOUR_ACCESS_KEY_SECRET";
        String sts = "";
        String topic = "";

        MonitorConfig trackConfig = new MonitorConfig(endPoint, project, logStore, ak, as, sts, topic, mApplication, "event_track");
        new XExceptionPluginImpl().initPlugin(trackConfig);
    }

    @Override
    public boolean onlyInMainProcess() {
        // Not limited to the main process. When run in several processes, each keeps its own
        // client, and SlsLogProducerClient names the persistence file per process.
        return false;
    }
}
