/*
 * Startup task that, on the main thread and in every process, sets up the activity tracker, the
 * running environment and the app UID, and records whether the user has accepted the privacy
 * agreement. The launcher runs InitMMkvTask before this task. The UID is published with
 * setParams("appUID"), and InitUnifylogTask reads it back with getParams. AppConfig.privacyOk, set
 * here, decides whether HTTP logging is on, and other tasks read that flag afterwards.
 */
package com.evrirex.common.tasks;

import android.app.Application;

import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InitEvriRexRunningTask extends Task {
    /**
     * Guards against a second run() on the same instance registering the front/back callback
     * twice; the flag belongs to the instance, so a new task object runs the whole body again.
     */
    boolean isInit = false;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();

        list.add(InitMMkvTask.class);

        return list;
    }

    @Override
    public void run() {
        if (!isInit) {
            isInit = true;
            // The launcher must supply an Application as mContext, or this cast throws
            // ClassCastException.
            Application applicationContext = (Application) mContext;

            ActivityManager.getInstance().init(applicationContext);
            // Each front/back switch writes a debug event that names the current process, so every
            // process that runs this task reports its own switches.
            ActivityManager.getInstance().registerAppFrontCallback(new ActivityManager.ActivityFrontBackCallback() {
                @Override
                public void onChange(boolean isFront) {
                    UmsAgentManager.umsAgentDebug(mContext ,
                            "appFrontCallback" ,
                            Utils.getCurProcessName(mContext)
                                    + (isFront ? "进程：app切换到前台" : "进程 ：app切换到后台"));
                }
            });

            EvriRexRunningEnvironment.init(ContextManager.getApplication(), AppConfig.DEBUG);
            ShareDataManager mShareDataManager = ShareDataManager.getInstance();
            // The random UUID is only the fallback returned when the key has no stored value.
            String appUID = mShareDataManager.getString("app_device_id_uuid_process", UUID.randomUUID().toString(), 2);
            setParams("appUID", appUID);

            //隐私协议是否同意
            AppConfig.privacyOk = mShareDataManager.getInt("xes_app_privacy_look_up", 0, 2) == 2;
            if(AppConfig.privacyOk){
                AppConfig.privacyOk = true;
            }
            // Both HTTP log switches follow the consent flag, so they stay off until the user has
            // agreed.
            AppMonitor.getInstance().setXLogHttpLogOpen(AppConfig.privacyOk);
            UnifyLog.setOpenHttp(AppConfig.privacyOk);
        }
    }



    @Override
    public boolean runOnMainThread() {
        return true;
    }

    /**
     * Returning false lets this task run in child processes as well, which is why the callback
     * logs the process name.
     */
    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
