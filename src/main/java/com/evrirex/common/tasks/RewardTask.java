/*
 * Startup task that runs off the main thread and only in the main process, after
 * InitEvriRexRunningTask, and hooks reward pushes into the push manager.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.dialog.taskreward.TaskRewardManager;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.lib.framework.launchTask.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册类型为7的自定义推送监听，交给TaskRewardManager处理
 */
public class RewardTask extends Task {
    /**
     * The listener is registered only after InitEvriRexRunningTask.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classList = new ArrayList<>();
        classList.add(InitEvriRexRunningTask.class);
        return classList;
    }

    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return false;
    }

    @Override
    public void run() {
        // The message string is forwarded unchanged, and parsing it is left to the reward manager.
        XesPushManager.getInstance(mContext).registerCustomMessageListener(7, new XesPushManager.OnCustomMessageListener() {
            @Override
            public void onReceiveCustomMessage(String msg) {
                TaskRewardManager.getInstance().handlePush(msg);
            }
        });
    }
}
