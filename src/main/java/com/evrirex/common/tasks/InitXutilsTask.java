package com.evrirex.common.tasks;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Installs a process-wide cookie manager for the HTTP utilities that use the platform URL
 * connection.
 */
public class InitXutilsTask extends Task {

    @Override
    public void run() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }

    @Override
    public boolean onlyInMainProcess() {
        return false;
    }
}
