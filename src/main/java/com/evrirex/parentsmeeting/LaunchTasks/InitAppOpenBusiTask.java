/*
 * Initialises business configs when the app starts, in every process, once InitEvriRexRunningTask
 * has run. Other code registers configs through the static addBusiInitInterface. run() adds one
 * more config by reflection when the process name contains "livevideo", then walks the shared
 * list. It calls init() on each config whose getConfig() is non-null, and logs and reports any
 * exception so that one failing config does not stop the rest.
 */
package com.evrirex.parentsmeeting.LaunchTasks;

import android.text.TextUtils;

import com.evrirex.common.base.AppUpBusiConfigInterface;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class InitAppOpenBusiTask extends Task {
    /**
     * This list is static and shared across instances. run() initialises the entries that are
     * present when it runs; entries added later are only picked up if appOpenBusiInit runs again.
     */
    public static List<AppUpBusiConfigInterface> appUpbusiConfigs = new ArrayList<>();

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<Class<? extends Task>>();
        classes.add(InitEvriRexRunningTask.class);
        return classes;
    }

    @Override
    public void run() {

        final String curProcessName = Utils.getCurProcessName(mContext);
        // A null or empty process name skips the reflective load, and the registered configs are
        // still initialised.
        if (!TextUtils.isEmpty(curProcessName) && curProcessName.contains("livevideo")) {
            try {
                // Any failure here, such as the class being absent or the cast failing, is only
                // printed, and the task carries on.
                AppUpBusiConfigInterface appUpBusiConfigInterface = (AppUpBusiConfigInterface) Class.forName("com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveApmLogAppUpConfig").newInstance();
                addBusiInitInterface(appUpBusiConfigInterface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        appOpenBusiInit();
    }

    public static void addBusiInitInterface(AppUpBusiConfigInterface appUpBusiConfigInterface) {
        // The list is recreated here if it was ever set to null, so callers can add to it without
        // a null check.
        if (appUpbusiConfigs == null) {
            appUpbusiConfigs = new ArrayList<>();
        }
        appUpbusiConfigs.add(appUpBusiConfigInterface);
    }

    public void appOpenBusiInit() {
        for (int i = 0; i < appUpbusiConfigs.size(); i++) {
            // A config whose getConfig() returns null is skipped rather than initialised.
            if (appUpbusiConfigs.get(i).getConfig() != null) {
                try {
                    appUpbusiConfigs.get(i).init();
                } catch (Exception e) {
                    LoggerFactory.getLogger("InitAppOpenBusiTask").e("appOpenBusiInit", e);
                    XrsCrashReport.postCatchedException(e);
                }
            }
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        // Returning false lets the task run outside the main process, which is what makes the
        // livevideo process-name check above reachable.
        return false;
    }
}
