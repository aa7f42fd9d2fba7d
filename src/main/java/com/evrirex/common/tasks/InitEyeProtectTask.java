/*
 * Launch task that runs after InitUserInfoTask on the main thread. Once per instance, it loads the
 * pad adaptation config in the main process or in any process whose name contains browser or live,
 * then initialises EyeProtect in every process.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.business.EyeProtect;
import com.evrirex.common.pad.PadAdaptionInit;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class InitEyeProtectTask extends Task {
    boolean isInit = false;

    @Override
    public void run() {
        // isInit stops a repeated run on the same instance from initialising twice. It is a plain
        // field, read and written on the main thread.
        if (!isInit) {
            isInit = true;
            //只在主进程、browser 进程和 live 进程初始化 Pad 适配配置
            String processName = Utils.getCurProcessName(mContext);
            // A null process name counts as neither browser nor live, so such a process gets the
            // pad config only if it is the main process.
            boolean browser = (processName != null && processName.contains("browser"));
            boolean live = (processName != null && processName.contains("live"));
            if (Utils.isMainProcess(mContext) || browser || live) {
                PadAdaptionInit adaptionInit = new PadAdaptionInit();
                adaptionInit.initConfig(mContext);
            }
            EyeProtect.getInstance().init(mContext);
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> depends = new ArrayList<>();
        depends.add(InitUserInfoTask.class);
        return depends;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
