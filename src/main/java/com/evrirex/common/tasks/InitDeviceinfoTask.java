package com.evrirex.common.tasks;

import com.evrirex.common.util.DeviceInfoUtil;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Reads the device information once, so that the request headers have it at hand.
 */
public class InitDeviceinfoTask extends Task {

    @Override
    public void run() {
        DeviceInfoUtil.getInstance().init(mContext);
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
