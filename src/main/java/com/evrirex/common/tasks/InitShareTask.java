/*
 * Launch task whose run step initialises the share module through ShareManager.init.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.share.ShareManager;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Initialises the share module.
 */
public class InitShareTask extends Task {

    @Override
    public void run() {
        ShareManager.init();
    }
}
