/*
 * Startup task that installs the process-wide default EventBus with the no-subscriber log, the
 * no-subscriber event and the rethrow of subscriber exceptions all turned off; it asks to run on
 * the main thread and as soon as possible.
 */
package com.evrirex.common.tasks;

import com.evrirex.common.base.BaseApplication;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import com.evrirex.lib.framework.launchTask.task.Task;

/**
 * Installs the default EventBus, quiet about events without subscribers.
 */
public class InitEventBusTask extends Task {

    private final BaseApplication mApplication;

    public InitEventBusTask(BaseApplication application) {
        mApplication = application;
    }

    @Override
    public void run() {
        try {
            // The builder only installs a default bus when none exists yet, so whichever creates
            // it first wins and a later run here only logs a warning.
            EventBus.builder()
                    .logNoSubscriberMessages(false)
                    .sendNoSubscriberEvent(false)
                    .throwSubscriberException(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // The default bus was already created (EventBus.getDefault() ran first).
            Log.w("InitEventBusTask", "default EventBus already installed in " + mApplication);
        }
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean needRunAsSoon() {
        return true;
    }
}
